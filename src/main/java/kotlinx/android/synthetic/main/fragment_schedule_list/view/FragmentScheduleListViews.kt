/*
 * Extension properties for fragment_schedule_list's list, version text and two buttons. Every read
 * searches the view and its descendants again, nothing is cached, and an absent id gives null.
 */
package kotlinx.android.synthetic.main.fragment_schedule_list.view

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.talneno.universchedule.R

// The views of fragment_schedule_list, found under their layout ids.

val View.listView: ListView? get() = findViewById(R.id.listView)

val View.versionTextView: TextView? get() = findViewById(R.id.versionTextView)

val View.addScheduleButton: View? get() = findViewById(R.id.addScheduleButton)

val View.settingsButton: View? get() = findViewById(R.id.settingsButton)
