package com.jalrafen.coffee_automatization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.fragment.PlatiusWhiteLabelFragment;

/**
 * Asks for the Platius SMS code and returns it as RESULT_OK with the PIN_CODE extra. Back returns
 * RESULT_CANCELED.
 */
public class PinCodeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.pin_code_title);

        final EditText pinCode = (EditText) findViewById(R.id.pin_code_edit_text);
        findViewById(R.id.pin_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(PlatiusWhiteLabelFragment.PIN_CODE, pinCode.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.right);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right);
    }
}
