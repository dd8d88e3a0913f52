/*
 * Draws the call history screen: a tab row labelled from CallHistoryTypes, then the content screen
 * for the selected tab. The selected index is kept in the view model as selectedTab and changed
 * through selectLecture, so a tap recomposes both the tab highlight and the content below. The
 * navigation callbacks pass straight down to the tab screens, and only the ALL tab receives the
 * conversation callback.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.util.Result
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
fun ComposeCallHistoryScreen(
    model: ComposeCallHistoryViewModel = viewModel(),
    navigateToSingleUserCallHistory:(CallHistoryUiItem) -> Unit,
    navigateToConversation: (Result<Bundle, String>) -> Unit
) {
    val enum = CallHistoryTypes.values()
    // Labels are read by position, so this list holds only the first three enum entries in
    // declaration order, and a new enum constant adds no tab unless it is added here.
    val enumString = listOf(enum[0].typeOfCall,enum[1].typeOfCall,enum[2].typeOfCall)

    Column() {
        TabRow(
            // Our selected tab is our current page
            selectedTabIndex = model.selectedTab,
            backgroundColor = ComposeApplicationTheme.colors.background,
            contentColor = ComposeApplicationTheme.colors.primary
        ) {
            // The forEachIndexed index is what selectLecture receives and what selectedTab is
            // compared with, so tab order must match enumString order.
            enumString.forEachIndexed { index, title ->
                Tab(
                    content = {
                        val titleColor = if (model.selectedTab == index) {
                            ComposeApplicationTheme.colors.primary
                        } else {
                            ComposeApplicationTheme.colors.onBackground
                        }
                        Text(
                            text = title,
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp),
                            color = titleColor,
                            style = ComposeApplicationTheme.typography.tabTitle
                        )
                    },
                    selected = (model.selectedTab == index),
                    onClick = { model.selectLecture(index) },
                    selectedContentColor = ComposeApplicationTheme.colors.primary,
                    unselectedContentColor = ComposeApplicationTheme.colors.primaryVariant
                )
            }
        }
        // selectedTab indexes enumString, and a value outside 0..2 throws. For example,
        // selectedTab 1 gives "MISSED", which matches enum[1] and shows the missed-calls screen.
        when(enumString[model.selectedTab]){
            enum[0].typeOfCall -> {
                ComposeCallHistoryTabAllScreen(
                    navigateToSingleUserCallHistory = navigateToSingleUserCallHistory,
                    navigateToConversationScreen = navigateToConversation
                )
            }
            enum[1].typeOfCall -> {
                ComposeCallHistoryTabMissedScreen(navigateToSingleUserCallHistory = navigateToSingleUserCallHistory)
            }
            enum[2].typeOfCall -> {
                ComposeCallHistoryTabConferenceScreen(navigateToSingleUserCallHistory = navigateToSingleUserCallHistory)
            }
        }

    }
}
