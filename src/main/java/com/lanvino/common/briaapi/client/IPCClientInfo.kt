package com.lanvino.common.briaapi.client

/**
 * What the app keeps about the client of its control API (ESetting.IPCClientInfo). No part of it
 * is read yet, so it stores no fields.
 */
class IPCClientInfo
