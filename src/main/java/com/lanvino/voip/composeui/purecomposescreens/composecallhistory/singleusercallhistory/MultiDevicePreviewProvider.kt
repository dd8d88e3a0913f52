package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/** Previews of this file's screens on a phone and a tablet. */
@Preview(name = "phone", device = "spec:width=411dp,height=891dp", showBackground = true)
@Preview(name = "tablet", device = "spec:width=1280dp,height=800dp,dpi=240", showBackground = true)
annotation class MultiDevicePreviewProvider

/** The same in the dark colours. */
@Preview(name = "phone dark", device = "spec:width=411dp,height=891dp", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "tablet dark", device = "spec:width=1280dp,height=800dp,dpi=240", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class MultiDevicePreviewProviderInvertedClr
