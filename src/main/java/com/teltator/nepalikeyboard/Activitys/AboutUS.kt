/*
 * Fills the shared one-text page layout with the about text; GuideActivity uses the same layout
 * and view with another string.
 */
package com.teltator.nepalikeyboard.Activitys

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.teltator.nepalikeyboard.R

class AboutUS : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        findViewById<TextView>(R.id.page_text).setText(R.string.main_about_us_text)
    }
}
