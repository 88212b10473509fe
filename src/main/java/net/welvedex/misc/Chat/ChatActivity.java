/*
 * Shows the chat screen by inflating the activity_chat layout, with no other setup or behaviour.
 */
package net.welvedex.misc.Chat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.welvedex.misc.R;

public class ChatActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
