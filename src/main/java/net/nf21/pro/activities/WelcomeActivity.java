/*
 * Shows the signed-out welcome screen: a pager of four LayoutFragment pages and two buttons that
 * start ActivityLogin or RegisterActivity. The activity does not finish when either button is
 * pressed, so Back from those screens returns here.
 */
package net.nf21.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import net.nf21.pro.R;
import net.nf21.pro.fragments.LayoutFragment;

/**
 * Welcome screen for a signed-out user: four swipeable pages and the sign in / sign up buttons.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Pager positions 0 to 3 are passed to LayoutFragment as its page index.
     */
    private static final int PAGE_COUNT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that position yet.
                return new LayoutFragment(position, true);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });

        Button btnSignIn = (Button) findViewById(R.id.btn_welcome_sign_in);
        Button btnSignUp = (Button) findViewById(R.id.btn_welcome_sign_up);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity stays on the back stack beneath the sign-in screen.
                startActivity(new Intent(WelcomeActivity.this, ActivityLogin.class));
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
            }
        });
    }
}
