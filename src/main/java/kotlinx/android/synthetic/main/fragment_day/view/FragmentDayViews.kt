/*
 * Extension properties that look up fragment_day's list and empty-message views by id on every
 * access. Each gives null when the view tree lacks that id.
 */
package kotlinx.android.synthetic.main.fragment_day.view

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.talneno.universchedule.R

// The views of fragment_day, found under their layout ids.

val View.listView: ListView? get() = findViewById(R.id.listView)

val View.emptyTextView: TextView? get() = findViewById(R.id.emptyTextView)
