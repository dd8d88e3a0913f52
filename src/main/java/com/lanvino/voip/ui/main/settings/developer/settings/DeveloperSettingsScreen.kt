/*
 * Shows the developer settings as a Compose list inside the inflated layout's compose view. The
 * presenter's item flow fills the list. Tapping a Boolean row flips its value through the
 * presenter. Tapping any other row opens an edit dialog, which reads and saves the value through
 * the presenter. An A–Z side index jumps to the first setting whose name starts with the chosen
 * letter. The toolbar and index colors come from branding.
 */
package com.lanvino.voip.ui.main.settings.developer.settings

import android.os.Bundle
import android.view.LayoutInflater
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import com.lanvino.common.composeui.BriaTheme
import com.lanvino.common.composeui.LazyColumnSideIndexer
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.DeveloperSettingsScreenBinding
import com.lanvino.voip.ui.shared.composeui.onClickSafe
import java.util.Locale

class DeveloperSettingsScreen: AbstractScreen<DeveloperSettingsPresenter, DeveloperSettingsScreenBinding>() {
    /**
     * The custom getter reads BriaGraph.branding again on every access instead of keeping a copy.
     */
    private val branding: Branding get() = BriaGraph.branding

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): DeveloperSettingsScreenBinding =
        DeveloperSettingsScreenBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wraps the Compose content in BriaTheme before anything is drawn into the binding's
        // compose view.
        binding.developerSettingsScreenComposeView.setContent {
            BriaTheme {
                ComposeContent()
            }
        }
    }

    @Composable
    fun ComposeContent() {
        Scaffold(
            topBar = { TopBar() }
        ) {
            SettingItemsBox()
        }
    }

    @Composable
    private fun TopBar() {
        // The branding values are turned into Compose colors each time TopBar recomposes.
        val backgroundColor = Color(branding.toolbarBackColor.value)
        val contentColor = Color(branding.toolbarForeColor.value)
        TopAppBar(
            title = { Text(text = "Developer settings") },
            navigationIcon = {
                IconButton(onClick = onClickSafe(name, "up") { navigateUp() }) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = backgroundColor,
            contentColor = contentColor
        )
    }

    @Composable
    private fun SettingItemsBox() {
        val listState = rememberLazyListState()
        // Until the presenter's flow emits, the list starts empty and shows no rows.
        val items by presenter.items.collectAsState(emptyList())
        // Setting whose edit dialog is currently open, null when no dialog is shown
        var dialogShown by rememberSaveable { mutableStateOf<ESetting?>(null) }

        Box {
            LazyColumn(state = listState) {
                items(items) { item ->
                    ItemBox(item) {
                        // Boolean settings toggle in place, all others are edited in a dialog
                        if (item.setting.type == SettingType.Boolean()) {
                            // Saves the negation of the value the row was drawn with, so each tap
                            // flips it once.
                            presenter.setBoolSetting(item.setting, !item.currentBoolValue)
                        } else {
                            // Setting this state makes the block below show the dialog on the next
                            // recomposition.
                            dialogShown = item.setting
                        }
                    }
                }
            }

            // Letters A-Z for the side index used to jump through the list
            val letters = ('a'..'z').map { it.toString().uppercase(Locale.ROOT) }.toList()
            // onIndexSelected returns the index to scroll to, based on the first item whose
            // setting name starts with the letter, ignoring case. For example, index 2 gives "C".
            // If no setting starts with C, the current first visible index is returned, so the
            // list stays where it is.
            LazyColumnSideIndexer(
                state = listState,
                indexes = letters,
                selectedColor = Color(branding.colorBrandTint.value),
                textColor = Color(branding.colorBrandTint.value),
                onIndexSelected = { letterIndex ->
                    val letter = letters[letterIndex]
                    items.indexOfFirst { it.setting.name.startsWith(letter, ignoreCase = true) }
                        .takeIf { it >= 0 } ?: listState.firstVisibleItemIndex
                }
            )
        }

        if (dialogShown != null) {
            // The state is copied into a local non-null value so that the three dialog lambdas
            // capture a fixed setting. The dismiss lambda clears the state, which removes the
            // dialog.
            val setting = dialogShown!!
            SettingItemDialog(
                setting,
                { presenter.getSettingValue(setting) },
                { presenter.saveSettingValue(setting, it) },
                { dialogShown = null }
            )
        }
    }

    /**
     * Returns no title here; the visible title text comes from TopBar.
     */
    override fun getTitle(): String? = null

    override fun getPresenterClass(): Class<out DeveloperSettingsPresenter> =
        DeveloperSettingsPresenter::class.java

    /**
     * Presenter events are ignored; the screen reacts only to the items flow.
     */
    override fun onPresenterEvent(event: PresenterEvent) {}

}
