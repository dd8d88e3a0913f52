package com.lanvino.common.controller.migrate

/**
 * The other editions of the app an import can come from, by their application id; an edition is
 * offered only while it is installed (MigrateCtrl.installedApps), and never the running one.
 */
enum class EMigrateApp(val title: String, val packageName: String) {
    Bria("Retail edition", "com.lanvino.voip.retail"),
    BriaEnterprise("Enterprise edition", "com.lanvino.voip.enterprise"),
    BriaStretto("Stretto edition", "com.lanvino.voip.stretto")
}
