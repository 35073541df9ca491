package pl.jalmenix.lemonpuzzles;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import pl.jalmenix.lemonpuzzles.context.GameContext;

/**
 * Activity choosing the tiles count, the mode and the image of a new game.
 */
public class SetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // The ids stay the same on recreation, so the chosen buttons are restored.
        addChoices((RadioGroup) findViewById(R.id.TilesCountGroup), GameContext.TILES_COUNT, 1);
        addChoices((RadioGroup) findViewById(R.id.ModeGroup), GameActivity.PuzzleMode.values(),
                1 + GameContext.TILES_COUNT.length);

        ImageButton mChooseImageButton = (ImageButton) findViewById(R.id.ChooseImageButton);
        mChooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImagesActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        ImageButton mBackButton = (ImageButton) findViewById(R.id.BackButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One radio button per choice, labelled with its text; the first is checked.
     */
    private void addChoices(RadioGroup group, Object[] choices, int firstId) {
        for (int i = 0; i < choices.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(firstId + i);
            button.setText(choices[i].toString());
            group.addView(button);
        }
        group.check(firstId);
    }

    private String getCheckedText(int groupId) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled image selection starts no game. This activity stays under the game, so
        // closing the game returns here.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, GameActivity.class);
            intent.putExtra("imageUri", data.getData().toString());
            intent.putExtra("tilesCount", getCheckedText(R.id.TilesCountGroup));
            intent.putExtra("mode", getCheckedText(R.id.ModeGroup));
            startActivity(intent);
        }
    }
}
