package com.selsatix.task.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;


/**
 * Preference showing a SeekBar whose progress is offset by minValue. The bar runs
 * 0..maxValue-minValue and the value runs minValue..maxValue. With min 10 and max 50 the bar max
 * is 40, and progress 15 means value 25. The value is displayed with a "%" suffix.
 */
public class SeekBarPreference extends Preference {

    /**
     * The minimum allowed value.
     */
    private int minValue;

    /**
     * The maximum allowed value.
     */
    private int maxValue;

    /**
     * The key value increment the SeekBar will use if being controlled
     * via keyboard.
     */
    private int keyIncrement;
    
    /**
     * Whether the SeekBar should respond to the left/right keys.
     */
    private boolean adjustable;
    
    /**
     * Whether to show the SeekBar value TextView next to the bar.
     */
    private boolean showValue;
    
    /**
     * The current value of the SeekBar.
     */
    private int currentValue;
    
    /**
     * The TextView for the current value of the SeekBar.
     */
    private TextView valueText;
    
    /**
     * The SeekBar itself.
     */
    private SeekBar seekBar;
    
    /**
     * Listener reacting to the SeekBar changing value by the user
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // This commits the value the drag ended on if it was not already committed. The value
            // is applied whatever callChangeListener returns.
            if((seekBar.getProgress() + minValue) != currentValue) {
                int newValue = minValue + seekBar.getProgress();
                if (newValue != currentValue) {
                    SeekBarPreference.this.callChangeListener(newValue);
                    // Passing false skips notifyChanged, which would rebind the row in the middle
                    // of user interaction.
                    setValueInternal(newValue, false);
                }
            }
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes are committed. setProgress calls from setValueInternal arrive with
            // fromUser false, so they do not loop back here.
            if(fromUser) {
                int newValue = minValue + seekBar.getProgress();
                if (newValue != currentValue) {
                    SeekBarPreference.this.callChangeListener(newValue);
                    setValueInternal(newValue, false);
                }
            }
        }
    };
    
    /**
     * Forwards key presses on the preference row to the SeekBar; DPAD left/right
     * are ignored unless {@code adjustable} is set.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is forwarded. Key-up returns false so other handlers still see it.
            if(event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            
            // ignore DPAD keys if we're not adjustable
            if(!adjustable && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return false;
            }
            
            // Center and enter keys are not handled by the SeekBar.
            if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return false;
            }

            // A key can arrive before the row has been bound, while seekBar is still null.
            if(seekBar == null) {
                Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
                return false;
            } else {
                return seekBar.onKeyDown(keyCode, event);
            }
        }
    };
    
    public SeekBarPreference(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Read parameters from attributes
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SelsaTixSeekBarPreference, defStyleAttr, defStyleRes);

        minValue = a.getInt(R.styleable.SelsaTixSeekBarPreference_min, 0);
        int max = a.getInt(R.styleable.SelsaTixSeekBarPreference_android_max, 100);
        // Max is raised to at least min so the bar range, maxValue - minValue, is never negative.
        if (max < minValue) {
            max = minValue;
        }
        if (max != maxValue) {
            maxValue = max;
            notifyChanged();
        }
        int seekBarIncrement = a.getInt(R.styleable.SelsaTixSeekBarPreference_seekBarIncrement, 0);
        if(seekBarIncrement != keyIncrement) {
            // The increment is made non-negative and capped to the range. With min 0, max 10 and
            // an increment of -20, the result is 10. A raw 0 leaves keyIncrement at 0, and the
            // bar's own default is adopted at bind time.
            keyIncrement = Math.min(
                    maxValue - minValue, Math.abs(seekBarIncrement));
            notifyChanged();
        }
        adjustable = a.getBoolean(R.styleable.SelsaTixSeekBarPreference_adjustable, true);
        showValue = a.getBoolean(R.styleable.SelsaTixSeekBarPreference_showSeekBarValue, true);

        a.recycle();
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        
        // route key presses on the row to our key listener
        viewHolder.itemView.setOnKeyListener(keyListener);
        
        // get the views from the current preference layout
        seekBar = (SeekBar) viewHolder.findViewById(R.id.seekbar);
        valueText = (TextView) viewHolder.findViewById(R.id.seekbar_value);
        // valueText is set to null when hidden, so the null checks here and in setValueInternal
        // skip updating the text.
        if(showValue) {
            valueText.setVisibility(View.VISIBLE);
        } else {
            valueText.setVisibility(View.GONE);
            valueText = null;
        }

        if (seekBar == null) {
            Log.e("SeekBarPreference", "SeekBar view is null in onBindViewHolder.");
            return;
        }
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        
        // set our initial data
        seekBar.setMax(maxValue - minValue);
        // A zero increment means none was configured, so the SeekBar's default is read back and
        // kept.
        if(keyIncrement != 0) {
            seekBar.setKeyProgressIncrement(keyIncrement);
        } else {
            keyIncrement = seekBar.getKeyProgressIncrement();
        }

        // update the bar with all the data we've just set
        seekBar.setProgress(currentValue - minValue);
        if(valueText != null) {
            //noinspection StringConcatenationMissingWhitespace
            valueText.setText(currentValue+"%");
        }

        // if disabled, disable the seekbar
        seekBar.setEnabled(isEnabled());
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The persisted int is read with currentValue as the fallback. A null default throws when
        // unboxed for setValue.
        setValue(restoreValue ? getPersistedInt(currentValue) : (Integer)defaultValue);
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    /**
     * Change the current value of the seekbar to the new given value
     * if it's within the accepted range.
     * 
     * @param newValue The new value.
     */
    public final void setValue(int newValue) {
        setValueInternal(newValue, true);
    }
    
    /**
     * Change the current value of the seekbar to the new given value,
     * clamped to the accepted range.
     * 
     * @param newValue          The new value.
     * @param notifyChanged     If set, will trigger a change notification
     *  if the new value is different than the previous.
     */
    private void setValueInternal(int newValue, boolean notifyChanged) {
        // Out-of-range values are clamped, not rejected. With min 0 and max 100, 150 becomes 100
        // and -5 becomes 0.
        if (newValue < minValue) {
            newValue = minValue;
        }
        if (newValue > maxValue) {
            newValue = maxValue;
        }

        // An unchanged value skips the view updates, the persist and the notification.
        if (newValue != currentValue) {
            currentValue = newValue;
            if(valueText != null) {
                valueText.setText(String.valueOf(currentValue)+"%");
            }
            if(seekBar != null) {
                seekBar.setProgress(currentValue - minValue);
            }
            // The clamped value is what gets persisted.
            persistInt(newValue);
            if(notifyChanged) {
                notifyChanged();
            }
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = currentValue;
        myState.minValue = minValue;
        myState.maxValue = maxValue;
        return myState;
    }
    
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The exact-class check sends states of any other type, including SavedState subclasses,
        // to the base class.
        if(!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        
        SavedState myState = (SavedState)state;
        super.onRestoreInstanceState(myState.getSuperState());
        currentValue = myState.value;
        minValue = myState.minValue;
        maxValue = myState.maxValue;
        // Notifying after restore lets the next bind apply the restored range and value to the
        // views.
        notifyChanged();
    }

    /**
     * The parcel constructor must read the fields in the same order writeToParcel writes them:
     * value, minValue, maxValue.
     */
    static class SavedState extends Preference.BaseSavedState {
        int value;
        int minValue;
        int maxValue;

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
            minValue = source.readInt();
            maxValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
            dest.writeInt(minValue);
            dest.writeInt(maxValue);
        }
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }
}
