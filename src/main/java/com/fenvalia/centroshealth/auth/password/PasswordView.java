/*
 * Custom view that takes a numeric PIN without an EditText. It draws passwordLength boxes centred
 * in the view and fills one circle for each entered digit. Digits reach passwordValueBuilder
 * either from hardware keys in handleKeyEvent or from the soft keyboard through
 * PasswordViewInputConnection. Every change goes through onPasswordChanged, which strips
 * non-digits, skips repeats, notifies the PasswordWatcher and redraws. A touch opens the keyboard,
 * and the view declares itself a text editor so that the input method connects to it.
 */
package com.fenvalia.centroshealth.auth.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.fenvalia.centroshealth.R.styleable;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import java.util.regex.Pattern;

/**
 * 6 digits password view.
 */
public class PasswordView extends View {

    private int passwordBoxMargin;
    private int passwordBoxSize;
    /**
     * Set once from the box size in initAttributes, and later calls never change it.
     */
    private int passwordCircleRadius;

    /**
     * Six boxes by default. setPasswordLength can change this after construction.
     */
    private int passwordLength = 6;
    /**
     * Holds the entered digits and is also handed to the input method as its Editable.
     * provideFormattedValue may swap in a new instance.
     */
    private SpannableStringBuilder passwordValueBuilder;
    /**
     * The last value passed to the watcher, kept so that repeated notifications can be dropped.
     */
    private String previousPasswordValue;
    private Paint boxPaint;
    private Paint boxBorderPaint;
    private Paint circlePaint;
    /**
     * Matches strings made only of digits, including the empty string.
     */
    private Pattern passwordPattern = Pattern.compile("[0-9]*");

    private PasswordWatcher passwordWatcher;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order matters: initAttributes sets colours on the Paint objects that init creates.
        init();
        initAttributes(attrs);
    }

    public void setPasswordLength(int passwordLength) {
        // This only redraws, so the measured size is not recomputed here. Digits already entered
        // beyond a shorter length stay in the builder, but only the first passwordLength positions
        // get circles.
        this.passwordLength = passwordLength;
        invalidate();
    }

    public void setPasswordWatcher(PasswordWatcher passwordWatcher) {
        this.passwordWatcher = passwordWatcher;
    }

    /**
     * Reset view.
     */

    public void reset() {
        // Clearing and then notifying sends an empty string to the watcher, unless the last value
        // sent was already empty.
        passwordValueBuilder.clear();
        onPasswordChanged();
    }

    private void init() {
        passwordValueBuilder = new SpannableStringBuilder();
        initPaints();

        // Needed so that requestFocus in showKeyboard succeeds after a touch and key events reach
        // the listener.
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> handleKeyEvent(keyCode, event));
    }

    private void initPaints() {
        boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.FILL);

        boxBorderPaint = new Paint();
        boxBorderPaint.setStrokeWidth(2);
        boxBorderPaint.setStyle(Paint.Style.STROKE);

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, styleable.PasswordView);
        // Each styleable index is read with a fallback: dimension resources for the size and
        // margin, white for the box, and black for the border and the circle.
        try {

            passwordBoxSize = typedArray.getDimensionPixelOffset(3,
                    getResources().getDimensionPixelOffset(R.dimen.desired_password_box_size));
            passwordBoxMargin = typedArray.getDimensionPixelOffset(2,
                    getResources().getDimensionPixelOffset(R.dimen.desired_password_box_margin));

            // The circle diameter is 60% of the box. For a 40px box the radius is (int) 12.0,
            // which is 12.
            passwordCircleRadius = (int) (passwordBoxSize * 0.3);
            boxPaint.setColor(typedArray.getColor(0, Color.WHITE));
            boxBorderPaint.setColor(typedArray.getColor(1, Color.BLACK));
            circlePaint.setColor(typedArray.getColor(4, Color.BLACK));

        } finally {
            // Recycled in finally so that the TypedArray is returned even if a read throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startPointX;
        boolean rtl = isRtl();
        if (rtl) {
            // The strip is size*length + margin*(length+1) wide: one margin before each box and
            // one after the last. With width 600, size 40, margin 10 and length 6 that is 310, so
            // LTR starts at 300-155=145 and RTL starts at 300+155=455.
            startPointX = getMeasuredWidth() / 2 + (passwordBoxSize * passwordLength + passwordBoxMargin * (passwordLength + 1)) / 2;
        } else {
            startPointX = getMeasuredWidth() / 2 - (passwordBoxSize * passwordLength + passwordBoxMargin * (passwordLength + 1)) / 2;
        }

        for (int i = 0; i < passwordLength; i++) {
            int boxLeft;
            if (rtl) {
                // Each box begins one margin in from the previous edge. In the example, LTR box 0
                // spans 155 to 195 and box 5 spans 405 to 445. RTL mirrors this, with box 0
                // running from 445 down to 405.
                boxLeft = startPointX - (passwordBoxSize + passwordBoxMargin) * i - passwordBoxMargin;
            } else {
                boxLeft = startPointX + (passwordBoxSize + passwordBoxMargin) * i + passwordBoxMargin;
            }
            // Boxes are centred vertically within whatever height was measured.
            int boxTop = getMeasuredHeight() / 2 - passwordBoxSize / 2;
            int boxRight;
            if (rtl) {
                boxRight = boxLeft - passwordBoxSize;
            } else {
                boxRight = boxLeft + passwordBoxSize;
            }
            int boxBottom = boxTop + passwordBoxSize;
            // Draw password box
            canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, boxPaint);
            canvas.drawRect(boxLeft, boxTop, boxRight, boxBottom, boxBorderPaint);
            // Draw password circle
            if (passwordValueBuilder.length() > i) {
                // A circle marks each position below the entered length, so three digits fill
                // boxes 0 to 2.
                canvas.drawCircle((boxLeft + boxRight) / 2f, (boxTop + boxBottom) / 2f, passwordCircleRadius, circlePaint);
            }
        }
    }

    /**
     * @return true if device' layout direction is 'right to left'.
     */
    public boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so that the gesture's ACTION_UP arrives here. The keyboard opens
        // only on release.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showKeyboard();
        }
        return true;
    }

    /**
     * Show keyboard.
     */

    public void showKeyboard() {
        // Focus is taken first so that the input method attaches to this view.
        requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT, null);
        }
    }

    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        int eventAction = event.getAction();
        Log.d("PasswordView", "eventAction: " + eventAction);
        if (eventAction == KeyEvent.ACTION_DOWN) {
            // A key that yields a character is consumed even when it is not a digit or the row is
            // full, so it never falls through to other handling.
            if (event.getUnicodeChar() != 0) {
                char unicodeChar = (char) event.getUnicodeChar();
                // With length 6 and five digits entered, one more digit is appended. A seventh
                // digit key is swallowed.
                if (passwordValueBuilder.length() < passwordLength && Character.isDigit(unicodeChar)) {
                    passwordValueBuilder.append(unicodeChar);
                    onPasswordChanged();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete on an empty value is consumed and changes nothing.
                if (passwordValueBuilder.length() < 1) {
                    return true;
                }

                passwordValueBuilder.delete(passwordValueBuilder.length() - 1, passwordValueBuilder.length());
                onPasswordChanged();

                return true;

            }
        }
        // Key-up events, and keys that are neither a character nor delete, are left to default
        // handling.
        return false;
    }

    private void onPasswordChanged() {
        final String text = provideFormattedValue();
        // Only the length is logged so the entered digits never reach the log
        Log.i("PasswordView", "text length: " + text.length());

        // Stops the watcher from hearing the same value twice, for example when endBatchEdit runs
        // after a commit has already reported it.
        if (TextUtils.equals(previousPasswordValue, text)) {
            return;
        }

        previousPasswordValue = text;

        if (passwordWatcher != null) {
            passwordWatcher.onPasswordChanged(text);
        }

        invalidate();
    }

    /**
     * Provide formatted password value.
     * Available digits only
     *
     * @return password value.
     */

    private String provideFormattedValue() {
        String value = passwordValueBuilder.toString();
        // Text written by the input method can contain non-digits. They are stripped, so 12a3
        // becomes 123, and the builder is replaced with the cleaned copy, which getEditable
        // returns from then on.
        if (!passwordPattern.matcher(value).matches()) {
            value = value.replaceAll("[^0-9]", "");
            passwordValueBuilder = new SpannableStringBuilder(value);
        }

        return value;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a numeric keyboard with no action button.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NONE;

        return new PasswordViewInputConnection(this, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is added to the size of the box strip. With the 40/10/6 example and no padding,
        // the wanted size is 310 by 60.
        int minimumWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int minimumHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measureDimension(minimumWidth, widthMeasureSpec),
                measureDimension(minimumHeight, heightMeasureSpec));
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // One box plus a margin above it and a margin below it.
        return passwordBoxSize + passwordBoxMargin * 2;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return passwordBoxSize * passwordLength + passwordBoxMargin * (passwordLength + 1);
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the wanted size at the parent's, and
        // UNSPECIFIED keeps the wanted size. With AT_MOST 200 and a wanted 310, the result is 200.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        // Returning true lets the input method manager accept calls made on this view's behalf by
        // other views.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Reporting itself as a text editor makes the system treat this view as a target for
        // keyboard input.
        return true;
    }

    public interface PasswordWatcher {
        /**
         * Called when password changed.
         *
         * @param charSequence current password.
         */

        void onPasswordChanged(String charSequence);
    }

    private static class PasswordViewInputConnection extends BaseInputConnection {

        private PasswordView passwordView;

        private PasswordViewInputConnection(PasswordView passwordView, boolean fullEditor) {
            super(passwordView, fullEditor);
            this.passwordView = passwordView;
        }

        @Override
        public Editable getEditable() {
            // The live builder is returned, so edits the input method makes through the Editable
            // land straight in the password. Any non-digits are cleaned out on the next
            // onPasswordChanged.
            return passwordView.passwordValueBuilder;
        }

        @Override
        public boolean commitText(final CharSequence text, int newCursorPosition) {
            // Only one character decides. If it is a digit, the text is appended up to
            // passwordLength. Otherwise false is returned and nothing changes.
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            char inputChar = text.charAt(text.length() - 1);
            final boolean digit = Character.isDigit(inputChar);

            if (digit) {
                // With length 6, 1234 entered and 567 committed, room is 2 and only 56 is
                // appended. When the builder is full, the call still returns true but appends
                // nothing.
                int room = passwordView.passwordLength - passwordView.passwordValueBuilder.length();
                if (room > 0) {
                    passwordView.passwordValueBuilder.append(text, 0, Math.min(text.length(), room));
                    passwordView.onPasswordChanged();
                }

                return true;
            }

            return false;
        }


        @Override
        public boolean endBatchEdit() {

            // Edits made directly on the Editable bypass commitText, so each batch end reformats
            // and reports the value. The repeat check keeps this from notifying twice.
            passwordView.onPasswordChanged();

            return super.endBatchEdit();
        }
    }
}
