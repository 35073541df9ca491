/*
 * Shows the credits screen and closes itself when its return button is tapped. Finishing also
 * returns control to an activity that started it for a result. It keeps no state of its own.
 */
package pl.jalmenix.lemonpuzzles;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        ImageButton mReturnButton = (ImageButton) findViewById(R.id.CreditsReturnButton);
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
