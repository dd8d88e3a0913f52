// Stand-in handler interface of the SDK's LDAP client (events of com.rendator.sdk.LdapApi).
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Ldap;

public interface LdapHandler {
	int onStateChanged(int ldapClientHandle, Ldap.onStateChangedEvent event);

	int onLdapData(int ldapClientHandle, Ldap.onLdapDataEvent event);

	int onError(int ldapClientHandle, Ldap.onErrorEvent event);
}
