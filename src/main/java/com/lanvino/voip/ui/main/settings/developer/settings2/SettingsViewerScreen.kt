/*
 * Shows the app's settings in a Compose UI hosted inside an inflated view binding, with an owner
 * picker, a text filter and a scrollable list of items. The presenter exposes the owner list,
 * selected owner, filter text and item list as flows; the composables collect them and send
 * choices back through setOwner and setFilter, so the shown state comes from the presenter.
 * Tapping an item stores its id in saveable state, and the dialog is built from the item fetched
 * back by that id. A letter index beside the list scrolls to the first item whose name starts with
 * the chosen letter.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.os.Bundle
import android.view.LayoutInflater
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvino.common.composeui.BriaTheme
import com.lanvino.common.composeui.LazyColumnSideIndexer
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.SettingsViewerScreenBinding
import com.lanvino.voip.ui.shared.composeui.clickableSafe
import com.lanvino.voip.ui.shared.composeui.onClickSafe
import com.lanvino.voip.ui.shared.composeui.safeOnValueChange
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Binds a layout that holds a single ComposeView and fills it entirely from Compose; the presenter
 * type is given by getPresenterClass.
 */
class SettingsViewerScreen : AbstractKotlinScreen<SettingsViewerPresenter, SettingsViewerScreenBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): SettingsViewerScreenBinding =
        SettingsViewerScreenBinding.inflate(inflater)

    private val branding: Branding
        get() = BriaGraph.branding

    private val composeView
        get() = binding.settingsViewerScreenComposeView

    /**
     * The Compose tree is set after super.onCreate, and every composable below runs inside
     * BriaTheme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        composeView.setContent {
            BriaTheme {
                ComposeContent()
            }
        }
    }

    override fun getPresenterClass(): Class<out SettingsViewerPresenter> = SettingsViewerPresenter::class.java

    /**
     * No title is supplied here; the top bar composable draws its own title from a string
     * resource.
     */
    override fun getTitle(): String? = null

    /**
     * Presenter events are ignored, since all screen state arrives through the presenter's flows.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
    }

    @Composable
    fun ComposeContent() {
        Scaffold(
            topBar = { TopBar() },
            content = {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Owner picker, filter field and list are stacked top to bottom with 8dp gaps,
                    // inside 12dp padding.
                    OwnerBox()
                    Spacer(modifier = Modifier.height(8.dp))
                    FilterBox()
                    Spacer(modifier = Modifier.height(8.dp))
                    SettingItemsBox()
                }
            }
        )
    }

    @Composable
    private fun TopBar() {
        TopAppBar(
            title = { Text(LocalContext.current.getString(R.string.activity_voip_settings_viewer)) },
            navigationIcon = {
                IconButton(
                    onClick = onClickSafe(name, "up") { coordinator.flowBack() },
                    content = { Icon(Icons.Default.ArrowBack, "arrow back") }
                )
            },
            actions = {
                Box(contentAlignment = Alignment.TopStart) {
                    // rememberSaveable keeps the overflow menu's open state across recreation of
                    // the screen.
                    val menuShown = rememberSaveable { mutableStateOf(false) }
                    IconButton(
                        onClick = onClickSafe(name, "more") { menuShown.value = true },
                        content = { Icon(Icons.Default.MoreVert, "more") }
                    )
                    // The menu has one entry, which closes the menu and then clears the filter, as
                    // the filter field's clear icon does.
                    DropdownMenu(expanded = menuShown.value, onDismissRequest = { menuShown.value = false },
                        content = {
                            DropdownMenuItem(onClick = {
                                menuShown.value = false
                                presenter.setFilter("")
                            }) {
                                Text("Clear filter")
                            }
                        }
                    )
                }
            },
            backgroundColor = Color(branding.toolbarBackColor.value),
            contentColor = Color(branding.toolbarForeColor.value)
        )
    }

    @Composable
    private fun OwnerBox() {
        // Until the flows emit, the owner list is empty and the owner is an empty string, which is
        // still passed through getOwnerDisplayStr for display.
        val owners = presenter.ownersStateFlow.collectAsState(initial = listOf())
        val owner = presenter.ownerStateFlow.collectAsState(initial = "").value
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Owner:", fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(24.dp))
            // Tapping anywhere in the 48dp row opens the owner menu; its open state survives
            // recreation.
            val dropDownExpanded = rememberSaveable { mutableStateOf(false) }
            Row(
                modifier = Modifier
                    .height(48.dp)
                    .clickable { dropDownExpanded.value = true },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The selected owner shows as display text, never as the raw value, and takes the
                // row's free width ahead of the arrow icon.
                Text(
                    Settings.getOwnerDisplayStr(owner),
                    modifier = Modifier.weight(1f)
                )
                Icon(Icons.Default.ArrowDropDown, "Drop down")
                // One entry is built for each candidate in the current owner list; picking one
                // closes the menu and then calls setOwner. With an empty list the menu opens with
                // no entries.
                DropdownMenu(
                    expanded = dropDownExpanded.value,
                    onDismissRequest = { dropDownExpanded.value = false },
                    content = {
                        owners.value.forEach { candidate ->
                            DropdownMenuItem(onClick = {
                                dropDownExpanded.value = false
                                presenter.setOwner(candidate)
                            }) {
                                Text(Settings.getOwnerDisplayStr(candidate))
                            }
                        }
                    }
                )
            }
        }
    }

    @Composable
    private fun FilterBox() {
        // The field shows the value emitted by the presenter, not local text: each edit goes to
        // setFilter, and the field only changes once filterStateFlow emits the new value.
        val filter = presenter.filterStateFlow.collectAsState(initial = "").value
        TextField(
            value = filter,
            onValueChange = safeOnValueChange { presenter.setFilter(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Filter") },
            trailingIcon = {
                IconButton(
                    onClick = onClickSafe(name, "filter") { presenter.setFilter("") },
                    content = { Icon(Icons.Default.Clear, "clear") }
                )
            },
            singleLine = true
        )
    }

    @Composable
    private fun SettingItemsBox() {
        val state = rememberLazyListState()
        // The cached adapter data is the first value, so on recreation the list is not empty
        // before the flow emits.
        val items = presenter.itemsStateFlow.collectAsState(initial = presenter.getCachedAdapterData())
        // Holds the id of the item whose dialog is open, or null when none is; saveable so an open
        // dialog stays open across recreation.
        val dialogShown = rememberSaveable { mutableStateOf<Long?>(null) }
        Box(contentAlignment = Alignment.TopStart) {
            LazyColumn(
                state = state,
                content = {
                    items(items.value) { item ->
                        SettingItemBox(item.name, item.type, item.value) { dialogShown.value = item.id }
                    }
                }
            )
            // Side index letters A..Z
            val symbols = ('a'..'z').map { it.toString().uppercase(Locale.ROOT) }.toList()
            // The indexer shares the list state so it can scroll the list. Example: selecting
            // index 2 gives "C", and the first item in the current, possibly filtered, list whose
            // name starts with "c" or "C" is scrolled to; if none matches, indexOfFirst returns -1
            // and nothing scrolls. Both text colors use the brand tint.
            LazyColumnSideIndexer(
                state,
                symbols,
                selectedTextColor = Color(branding.colorBrandTint.value),
                textColor = Color(branding.colorBrandTint.value),
                selectionChanged = { index ->
                    val position = items.value.indexOfFirst { it.name.startsWith(symbols[index], ignoreCase = true) }
                    if (position >= 0) {
                        // scrollToItem is a suspending call, and this callback is not a coroutine,
                        // so a new MainScope coroutine is launched for each selection.
                        MainScope().launch { state.scrollToItem(position) }
                    }
                }
            )
        }
        // The dialog is drawn only while an id is stored and getItem finds an item for it; its
        // dismiss callback resets the id to null, which removes the dialog on the next
        // recomposition.
        dialogShown.value?.let {
            presenter.getItem(it)?.let {
                SettingItemDialog(it) { dialogShown.value = null }
            }
        }
    }

    @Composable
    fun SettingItemBox(
        settingName: String,
        settingType: String,
        settingValue: String,
        showDialog: () -> Unit
    ) {
        // Padding comes before clickable, so the 8dp margin around each item does not react to
        // taps; the tap is passed through clickableSafe with the screen name and a "setting_item"
        // tag.
        val modifier = Modifier.padding(8.dp).clickable { clickableSafe(name, "setting_item") { showDialog() } }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top line: the setting name on the left, then its type.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    settingName,
                    color = colorResource(R.color.gray_dark),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(8.dp))
                // weight(1f) gives the type all remaining width, so End alignment puts it at the
                // row's right edge, cut to one line with an ellipsis.
                Text(
                    settingType,
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.gray),
                    fontSize = 10.sp,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The value sits on its own single line below the name and type, in a smaller font
            // than the name.
            Text(
                settingValue,
                color = colorResource(R.color.mediumBlue),
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    }
}
