/*
 * Shows the route panel: start and destination, the current step with its icon and instruction,
 * and previous/next arrows. The layout is inflated in every constructor, then the theme font,
 * colour and size are applied to three groups of buttons, and each button's click goes to the
 * listener if one is set. Callers fill the texts through the setters and switch between start mode
 * and step mode with setStartMode.
 */
package com.talmevo.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmevo.app.config.Configurator;
import com.talmevo.app.config.LanguageManager;
import com.talmevo.app.resourceManager.AssetHolder;
import com.talmevo.app.showguide.R;

import java.util.Arrays;
import java.util.List;

public class RoutingControls extends RelativeLayout {
    private Button fromTopButton;
    private Button fromMainButton;
    private Button toTopButton;
    private Button toMainButton;
    private View separator;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private Button currentStepButton;
    private ImageView iconImageView;
    private Button mainInfoButton;
    private Button mainButton;
    private RoutingControlsListener listener;

    public RoutingControls(Context context) {
        super(context);
        init(context);
    }

    public RoutingControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoutingControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and keeps the child views so the setters can reach them
     * later.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.routing_controls, this);

        fromTopButton = view.findViewById(R.id.fromTopButton);
        fromMainButton = view.findViewById(R.id.fromMainButton);
        toTopButton = view.findViewById(R.id.toTopButton);
        toMainButton = view.findViewById(R.id.toMainButton);
        separator = view.findViewById(R.id.separator);
        leftButton = view.findViewById(R.id.leftButton);
        rightButton = view.findViewById(R.id.rightButton);
        iconImageView = view.findViewById(R.id.iconImageView);
        mainInfoButton = view.findViewById(R.id.mainInfoButton);
        mainButton = view.findViewById(R.id.mainButton);
        currentStepButton = view.findViewById(R.id.currentStepButton);

        // Set look for text fields
        Typeface tf = Typeface.create(Configurator.getInstance()
                .getThemeStringValueForKey("text_plain_font_family"), Typeface.NORMAL);
        // Color.parseColor throws on an unparseable colour, and Float.parseFloat below throws on a
        // non-numeric size, so both theme values must be valid.
        String textColorString = Configurator.getInstance()
                .getThemeColorValueForKey("text_plain_color_for_text");
        String textSizeString = Configurator.getInstance()
                .getThemeStringValueForKey("text_plain_font_size");
        int textColor = Color.parseColor(textColorString);

        // Top-line buttons use a fixed 12, the main-line buttons the theme size and the
        // instruction button 18; setTextSize takes these as scaled pixels.
        List<Button> topLineButtons = Arrays.asList(fromTopButton, toTopButton, currentStepButton);
        List<Button> mainLineButtons = Arrays.asList(fromMainButton, toMainButton, mainInfoButton);
        List<Button> instructionButtons = Arrays.asList(mainButton);

        for (Button b : topLineButtons) {
            b.setTextSize(12f);
            b.setTypeface(tf);
            b.setTextColor(textColor);
        }

        for (Button b : mainLineButtons) {
            b.setTextSize(Float.parseFloat(textSizeString));
            b.setTypeface(tf);
            b.setTextColor(textColor);
        }
        for (Button b : instructionButtons) {
            b.setTextSize(18f);
            b.setTypeface(tf);
            b.setTextColor(textColor);
        }

        // Icons for buttons
        rightButton.setImageBitmap(AssetHolder.getDisclosureIndicator());
        leftButton.setImageBitmap(AssetHolder.getDisclosureIndicatorFlipped());

        // Add Listeners
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClicked();
                }
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviousClicked();
                }
            }
        });

        // Both from buttons report onStartClicked and both to buttons report onDestinationClicked,
        // so the top and main lines act as one target each.
        fromTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClicked();
                }
            }
        });

        fromMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStartClicked();
                }
            }
        });

        toTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDestinationClicked();
                }
            }
        });

        toMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDestinationClicked();
                }
            }
        });

        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCurrentClicked();
                }
            }
        });

        currentStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCurrentStepClicked();
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time, since the handlers read the field when clicked.
     */
    public void setListener(RoutingControlsListener listener) {
        this.listener = listener;
    }

    /**
     * The labels go through the language manager with the "From %s" and "To %s" keys; the
     * exhibitor names are shown as given.
     */
    public void setStartAndEndPosition(String sourceLabel, String targetLabel, String sourceExhibitor, String targetExhibitor) {
        String startPositionString = LanguageManager.getInstance().getString("From %s", sourceLabel);
        String endPositionString = LanguageManager.getInstance().getString("To %s", targetLabel);
        fromTopButton.setText(startPositionString);
        fromMainButton.setText(sourceExhibitor);
        toTopButton.setText(endPositionString);
        toMainButton.setText(targetExhibitor);
    }

    /**
     * Fills the current step's count, position, instruction and icon all at once.
     */
    public void setCurrentPosition(String currentStepCount, String currentPosition, String stepInstruction, Bitmap stepIcon) {
        currentStepButton.setText(currentStepCount);
        mainInfoButton.setText(currentPosition);
        mainButton.setText(stepInstruction);
        iconImageView.setImageBitmap(stepIcon);
    }

    /**
     * Only enables or disables the arrow; setStartMode decides whether it is visible.
     */
    public void setPreviousButtonEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
    }

    public void setNextButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * Start mode hides step navigation. When not ready, it also hides the arrows and disables the
     * from/to buttons, which a later call that is ready enables again.
     */
    public void setStartMode(boolean startMode, boolean startModeIsReady) {
        // Traces: start mode and ready hides the step count and arrows but enables from/to; step
        // mode and not ready shows the step count but still hides the arrows and disables from/to.
        if (startMode) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
            currentStepButton.setVisibility(GONE);
        } else {
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
            currentStepButton.setVisibility(VISIBLE);
        }
        if (!startModeIsReady) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
        }
        // All four from/to buttons follow readiness in both modes, not only in start mode.
        toTopButton.setEnabled(startModeIsReady);
        toMainButton.setEnabled(startModeIsReady);
        fromMainButton.setEnabled(startModeIsReady);
        fromTopButton.setEnabled(startModeIsReady);
    }

    /**
     * The host gets one callback per button kind; updateButtonStates is never called from this
     * view.
     */
    public interface RoutingControlsListener {
        void onStartClicked();

        void onDestinationClicked();

        void onPreviousClicked();

        void onNextClicked();

        void onCurrentClicked();

        void onCurrentStepClicked();

        void updateButtonStates(boolean startModeIsActive);
    }
}
