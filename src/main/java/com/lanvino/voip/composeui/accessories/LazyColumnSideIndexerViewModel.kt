package com.lanvino.voip.composeui.accessories

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the A-Z side indexer: the names of the list it follows, the letters taken from them
 * (getListOfLetters), where each letter sits on the track, and the letter now selected.
 */
class LazyColumnSideIndexerViewModel : ViewModel() {

    private val _dependantListOfItems = MutableStateFlow<List<String>>(emptyList())
    val dependantListOfItems: StateFlow<List<String>> = _dependantListOfItems.asStateFlow()

    private val _listOfLetters = MutableStateFlow<List<String>>(emptyList())
    val listOfLetters: StateFlow<List<String>> = _listOfLetters.asStateFlow()

    private val _inexesPlaces = MutableStateFlow<Map<String, LayoutCoordinates>>(emptyMap())
    val inexesPlaces: StateFlow<Map<String, LayoutCoordinates>> = _inexesPlaces.asStateFlow()

    private val _currentLetter = MutableStateFlow("")
    val currentLetter: StateFlow<String> = _currentLetter.asStateFlow()

    /** The names of the list, in its order; the letters follow them. */
    fun setDependantListOfItems(items: List<String>) {
        if (items == _dependantListOfItems.value) return
        _dependantListOfItems.value = items
        _listOfLetters.value = getListOfLetters(items.filter { it.isNotEmpty() })
        _inexesPlaces.value = _inexesPlaces.value.filterKeys { it in _listOfLetters.value }
        if (_currentLetter.value !in _listOfLetters.value) _currentLetter.value = _listOfLetters.value.firstOrNull() ?: ""
    }

    /** Where a letter of the track was placed. */
    fun setIndexPlace(letter: String, coordinates: LayoutCoordinates) {
        _inexesPlaces.value = _inexesPlaces.value + (letter to coordinates)
    }

    fun setCurrentLetter(letter: String) {
        _currentLetter.value = letter
    }
}
