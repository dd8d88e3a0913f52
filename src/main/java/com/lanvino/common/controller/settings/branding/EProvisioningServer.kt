/*
 * Pairs each provisioning environment with a display name and a login URL; several entries share
 * the same URL, and there is no case-insensitive lookup here.
 */
package com.lanvino.common.controller.settings.branding

enum class EProvisioningServer(
        val displayName: String,
        val url: String
) {
    StrettoProd("Bria Stretto Production Server Environment", "https://ccs3.provisioning-one.example/login"),
    TeamsQA("Bria Teams QA Environment", "https://login.portal-qa.example/login"),
    TeamsProd("Bria Teams Production Environment", "https://login.portal-prod.example/login"),
    BriaQA("Bria QA Environment", "https://login.portal-qa.example/login"),
    BriaPR("Bria Production Environment", "https://login.portal-prod.example/login"),
    /**
     * Custom carries an empty URL instead of a real address.
     */
    Custom("Custom", "");
}
