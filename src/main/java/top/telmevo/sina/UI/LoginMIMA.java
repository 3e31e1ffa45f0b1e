/*
 * Shows the activity_login_mim layout and does nothing else.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import top.telmevo.sina.R;

public class LoginMIMA extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mim);
    }
}
