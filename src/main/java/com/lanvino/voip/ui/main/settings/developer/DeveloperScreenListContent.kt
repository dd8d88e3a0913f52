/*
 * Builds the scrolling body of the developer screen as a composable that takes the scaffold's
 * padding. It draws a header, then the presenter's developer items, then the items from the
 * observed state, then a bottom spacer. Item rendering and click handling are delegated back to
 * the screen, and the LazyListState is shared with the action buttons that scroll it.
 */
package com.lanvino.voip.ui.main.settings.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R

/**
 * The list state must be the same instance given to the actions so their scroll calls move this
 * list.
 */
class DeveloperScreenListContent(
    private val listState: LazyListState,
    private val screen: DeveloperScreen,
    private val itemsAsState: State<List<DeveloperScreenPresenter.Item>>
) {

    @Composable
    operator fun invoke(it: PaddingValues) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header block, always first, at index 0, which the scroll-to-top actions target.
            item {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "You can change this screen if you want to",
                        Modifier.height(100.dp),
                        color = colorResource(id = R.color.primary_dark),
                        fontSize = dimensionResource(id = R.dimen.text_size_huge)
                            .dpToSp(),
                        fontFamily = FontFamily.SansSerif,
                    )
                    Text(
                        "COMPOSE GREETING", style = MaterialTheme.typography.h5,
                    )
                    androidx.compose.material.Button(
                        { screen.onHeaderButtonClick() }, colors = androidx.compose.material.ButtonDefaults.buttonColors(
                            backgroundColor = colorResource(id = R.color.away_color)
                        ), contentPadding = PaddingValues(30.dp)
                    ) {
                        Text("BUTTON")
                    }
                }
            }
            // Developer items come straight from the presenter, not from observed state, so
            // changes to them alone do not trigger recomposition here.
            items(screen.presenter.devItems) {
                screen.DevItem(it)
            }
            // Reading value subscribes to the state, so a new list recomposes this section; keying
            // by id keeps item identity across reorders, and ids must be unique or LazyColumn
            // throws.
            itemsIndexed(itemsAsState.value, key = { _, item -> item.id }) { index, item ->
                screen.Item(index, item)
            }
            // Trailing spacer leaves 30dp of room after the last item.
            item {
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(30.dp))
            }
        }
    }
}
