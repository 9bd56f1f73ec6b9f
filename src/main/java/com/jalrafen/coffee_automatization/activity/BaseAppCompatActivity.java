/*
 * Base activity that colours the status and navigation bars at creation and skips custom
 * transition animations on asus devices, plus static helpers that tint toolbars, texts, buttons,
 * drawables and other widgets. Each helper picks its colour by testing a fixed flavor-name
 * literal: the demo branch parses the company action colour from CompanyData, the flavor_beta
 * branch uses static colour fields on Helper and is gated by Helper.hasColors, and otherwise the
 * widget is left untouched, except in coloringButtonText, which falls back to a resource colour.
 * Subclasses call super.onCreate first so the window colours are set before their own setup.
 */
package com.jalrafen.coffee_automatization.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrafen.coffee_automatization.R;
import com.jalrafen.coffee_automatization.cache.AppConfigData;
import com.jalrafen.coffee_automatization.cache.CompanyData;
import com.jalrafen.coffee_automatization.util.Helper;

public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window colours are applied only when Helper reports that colours are available, since
        // the values come from Helper's static fields; the flags are needed for the bar colour
        // calls, which exist only from Lollipop on.
        if(Helper.hasColors(this) && "flavor_alpha".contains("flavor_beta")) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Helper.statusBarColor);
                window.setNavigationBarColor(Helper.navigationBarColor);
            }
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // On devices whose manufacturer name contains asus in any case, the call is dropped and
        // the system's default transition is used, which also covers overrides issued by
        // subclasses such as AllVenuesActivity.
        if (!(Build.MANUFACTURER.toLowerCase()).contains("asus")) {
            super.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void coloringToolbar(Context mContext, Toolbar toolbar) {
        // The demo check comes first, so a demo flavor uses the company action colour even when
        // Helper.hasColors is true; Color.parseColor throws IllegalArgumentException if that
        // string is not a valid colour.
        if ("flavor_alpha".contains("demo")) {
            toolbar.setBackgroundColor(Color.parseColor(CompanyData.getActionColor(mContext)));
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            toolbar.setTitleTextColor(Helper.toolbarTextColor);
            toolbar.setBackgroundColor(Helper.toolbarColor);
        }
    }

    public static void coloringViewBackground(Context mContext, View view) {
        // Unlike the other helpers, a null view is tolerated and simply ignored.
        if(view!=null) {
            if ("flavor_alpha".contains("demo")) {
                view.setBackgroundColor(Color.parseColor(CompanyData.getActionColor(mContext)));
            }
            else
            if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
                view.setBackgroundColor(Helper.baseColor);
            }
        }
    }

    public static void coloringViewBackgroundWithShadow(Context mContext, View view) {
        // Unlike its neighbours, this method has no null check, and its first branch tests for the
        // flavor_gamma flavor with a fixed colour instead of the demo flavor.
        if("flavor_alpha".contains("flavor_gamma")) {
            view.setBackgroundColor(Color.parseColor("#CCfaa21b"));
        }
        else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            // Prefixing CC as alpha gives about 80 percent opacity (204 of 255); for example a
            // base colour "#1E88E5" becomes "#CC1E88E5", but a base colour that already carries
            // alpha would yield ten hex digits and make parseColor throw.
            view.setBackgroundColor(Color.parseColor("#CC"+AppConfigData.Colors.getBaseColor(mContext).replace("#","")));
        }
    }

    public static void coloringTextToBase(Context mContext, TextView textView) {
        if ("flavor_alpha".contains("demo")) {
            textView.setTextColor(Color.parseColor(CompanyData.getActionColor(mContext)));
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.baseColor);
        }
    }

    public static void coloringText(Context mContext, TextView textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.baseTextColor);
        }
    }

    public static void coloringTextError(Context mContext, TextView textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.errorColor);
        }
    }

    public static void coloringTextHint(Context mContext, TextView textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setHintTextColor(Helper.additionalTextColor);
        }
    }

    public static void coloringTextRadioButton(Context mContext, RadioButton textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.baseTextColor);
        }
    }

    public static void coloringTextCheckbox(Context mContext, CheckBox textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.baseTextColor);
        }
    }

    public static void coloringTextSwitch(Context mContext, Switch textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.baseTextColor);
        }
    }
    public static void coloringAdditionalText(Context mContext, TextView textView) {
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            textView.setTextColor(Helper.additionalTextColor);
        }
    }

    public static void coloringButtonText(Context mContext, Button button) {
        if ("flavor_alpha".contains("demo")) {
            button.setTextColor(Color.parseColor(CompanyData.getActionColor(mContext)));
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            button.setTextColor(Helper.baseColor);
        } else {
            // The only helper with a final fallback, so button text always receives a colour even
            // when neither flavor matches.
            button.setTextColor(mContext.getResources().getColor(R.color.main));
        }
    }

    public static void coloringFilterToDrawable(Context mContext, Drawable drawable) {
        if ("flavor_alpha".contains("demo")) {
            // SRC_IN keeps the drawable's shape and alpha but replaces all its colour with the
            // tint.
            drawable.setColorFilter(Color.parseColor(CompanyData.getActionColor(mContext)), PorterDuff.Mode.SRC_IN);
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            drawable.setColorFilter(Helper.baseColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void coloringFloatingActionButton(Context mContext, FloatingActionButton floatingActionButton) {
        if ("flavor_alpha".contains("demo")) {
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(CompanyData.getActionColor(mContext))));
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Helper.toolbarColor));
        }
    }

    public static void coloringNavigationViewItems(Context mContext, NavigationView navigationView) {
        // Here the demo branch also requires Helper.hasColors, unlike the other demo branches.
        if (Helper.hasColors(mContext) && "flavor_alpha".contains("demo")) {
            // State order matters: the checked state must precede the empty state set, because an
            // empty set matches every state and would win if listed first; checked items get the
            // action colour, all others the inactive icon colour.
            ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    },
                    new int[]{
                            Color.parseColor(CompanyData.getActionColor(mContext)),
                            mContext.getResources().getColor(R.color.inactive_icon)
                    }
            );
            navigationView.setItemIconTintList(csl);
            navigationView.setItemTextColor(csl);
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            ColorStateList csl = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    },
                    new int[]{
                            Helper.toolbarColor,
                            mContext.getResources().getColor(R.color.inactive_icon)
                    }
            );
            navigationView.setItemIconTintList(csl);
            navigationView.setItemTextColor(csl);
        }
    }

    public static void coloringProgressBar(Context mContext, ProgressBar progressBar) {
        if (Helper.hasColors(mContext) && "flavor_alpha".contains("demo")) {
            // Only the indeterminate drawable is tinted; MULTIPLY scales its existing colours, so
            // white parts take the tint fully while darker parts stay dark.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(CompanyData.getActionColor(mContext)), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else
        if(Helper.hasColors(mContext) && "flavor_alpha".contains("flavor_beta")) {
            progressBar.getIndeterminateDrawable().setColorFilter(Helper.baseColor, android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }
}
