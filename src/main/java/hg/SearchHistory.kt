package hg

import androidx.room.Entity
import yk.AccountEvent

/** A book the user has searched for; kept apart from the library, so clearing the library keeps it. */
@Entity(tableName = "search_history")
class SearchHistory : AccountEvent()
