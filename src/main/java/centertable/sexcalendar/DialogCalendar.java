/*
 * Edits the stored counts and the note for one calendar day in a dialog. onCreateView reads the
 * day from the "date" argument and loads its three counts and note through CalendarActivity's
 * static helpers. It then wires buttons that change counts held in fields and mirrored in text
 * views. Confirm wipes the day through clearAll when every count is zero, or writes it through
 * saveAll, which also repaints the day's cell on CalendarActivity's shared calendar fragment;
 * cancel just closes. Each dismissal bumps a shared counter that decides in onDismiss when an
 * interstitial ad is shown.
 */
package centertable.sexcalendar;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import centertable.sexcalendar.ad.StartAppAdService;

import java.util.Date;

public class DialogCalendar extends DialogFragment {
    Button button_add_wonderwoman_dialog_calendar,
            button_sub_wonderwoman_dialog_calendar,
            button_add_superman_dialog_calendar,
            button_sub_superman_dialog_calendar,
            button_add_superhand_dialog_calendar,
            button_sub_superhand_dialog_calendar,
            button_confirm_dialog_calendar,
            button_cancel_dialog_calendar;

    TextView number_wonderwoman_dialog_calendar,
            number_superman_dialog_calendar,
            number_superhand_dialog_calendar;

    ImageView wonderwoman, superman, superhand, clear;

    /**
     * Working copies of the three counts, kept in step with the matching number labels. The add
     * buttons stop at 19 and the subtract buttons stop at 0.
     */
    int number_superman, number_wonderwoman, number_superhand;

    Date selectedDate;
    EditText textview_notes_dialog_calendar;

    /**
     * Static, so one ad service is built on the first dismissal and reused by every later dialog
     * instance.
     */
    private static StartAppAdService adService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_dialog_calendar, container, false);
        // A window feature has to be requested before the dialog's content is set, so the title
        // bar is removed here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The caller must put a serializable Date under "date" in the arguments. Every load, save
        // and repaint below is keyed on it.
        selectedDate = (Date) getArguments().getSerializable("date");

        wonderwoman = (ImageView) rootView.findViewById(R.id.imageview_wonderwoman_dialog_calendar);
        superman = (ImageView) rootView.findViewById(R.id.imageview_superman_dialog_calendar);
        superhand = (ImageView) rootView.findViewById(R.id.imageview_superhand_dialog_calendar);
        clear = (ImageView) rootView.findViewById(R.id.imageview_clear_dialog_calendar);
        textview_notes_dialog_calendar = (EditText) rootView.findViewById(R.id.textview_notes_dialog_calendar);
        textview_notes_dialog_calendar.clearFocus();

        number_wonderwoman_dialog_calendar = (TextView) rootView.findViewById(R.id.number_wonderwoman_dialog_calendar);
        number_superman_dialog_calendar = (TextView) rootView.findViewById(R.id.number_superman_dialog_calendar);
        number_superhand_dialog_calendar = (TextView) rootView.findViewById(R.id.number_superhand_dialog_calendar);

        button_add_wonderwoman_dialog_calendar = (Button) rootView.findViewById(R.id.button_add_wonderwoman_dialog_calendar);
        button_sub_wonderwoman_dialog_calendar = (Button) rootView.findViewById(R.id.button_sub_wonderwoman_dialog_calendar);

        button_add_superman_dialog_calendar = (Button) rootView.findViewById(R.id.button_add_superman_dialog_calendar);
        button_sub_superman_dialog_calendar = (Button) rootView.findViewById(R.id.button_sub_superman_dialog_calendar);

        button_add_superhand_dialog_calendar = (Button) rootView.findViewById(R.id.button_add_superhand_dialog_calendar);
        button_sub_superhand_dialog_calendar = (Button) rootView.findViewById(R.id.button_sub_superhand_dialog_calendar);

        button_confirm_dialog_calendar = (Button) rootView.findViewById(R.id.button_confirm_dialog_calendar);
        button_cancel_dialog_calendar = (Button) rootView.findViewById(R.id.button_cancel_dialog_calendar);

        // Counts start from what is already stored for the day, so editing a day that has data
        // begins from its saved values rather than from zero.
        number_superman = CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.MALE);
        number_wonderwoman = CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.FAMALE);
        number_superhand = CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.HAND);

        number_superhand_dialog_calendar.setText(String.valueOf(number_superhand));
        number_superman_dialog_calendar.setText(String.valueOf(number_superman));
        number_wonderwoman_dialog_calendar.setText(String.valueOf(number_wonderwoman));

        textview_notes_dialog_calendar.setText(CalendarActivity.GetNotesForDate(selectedDate));

        // The note can be typed only while at least one count is above zero. Every handler below
        // repeats this test after changing a count, so the field follows the totals.
        if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
            textview_notes_dialog_calendar.setEnabled(false);
        else
            textview_notes_dialog_calendar.setEnabled(true);

        button_add_wonderwoman_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Caps the count at 19. A press at 19 leaves the value and the label unchanged but
                // still reruns the note test.
                if(number_wonderwoman < 19){
                    number_wonderwoman++;
                    number_wonderwoman_dialog_calendar.setText(String.valueOf(number_wonderwoman));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        button_sub_wonderwoman_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at zero, so the count never goes negative. Going from 1 to 0 while the
                // other two are already 0 disables the note field.
                if(number_wonderwoman > 0){
                    number_wonderwoman--;
                    number_wonderwoman_dialog_calendar.setText(String.valueOf(number_wonderwoman));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        button_add_superman_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(number_superman < 19){
                    number_superman++;
                    number_superman_dialog_calendar.setText(String.valueOf(number_superman));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);

            }
        });

        button_sub_superman_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(number_superman > 0){
                    number_superman--;
                    number_superman_dialog_calendar.setText(String.valueOf(number_superman));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        button_add_superhand_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(number_superhand < 19){
                    number_superhand++;
                    number_superhand_dialog_calendar.setText(String.valueOf(number_superhand));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        button_sub_superhand_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(number_superhand > 0){
                    number_superhand--;
                    number_superhand_dialog_calendar.setText(String.valueOf(number_superhand));
                }
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        button_confirm_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With all three counts at zero the day holds nothing, so it is wiped rather than
                // saved. Otherwise saveAll writes the types that changed.
                if(number_superhand == 0 && number_superman == 0 && number_wonderwoman == 0)
                    clearAll();
                else
                    saveAll();

                dismiss();
            }
        });

        // Closes without writing anything: changes made in the dialog live only in the fields and
        // are dropped. onDismiss still runs and still counts toward the ad.
        button_cancel_dialog_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Zeros the counts and empties the note on screen only. Nothing is stored until confirm,
        // which then sees all zeros and takes the clearAll path.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_superhand = 0;
                number_superman = 0;
                number_wonderwoman = 0;
                number_wonderwoman_dialog_calendar.setText(String.valueOf(0));
                number_superman_dialog_calendar.setText(String.valueOf(0));
                number_superhand_dialog_calendar.setText(String.valueOf(0));
                textview_notes_dialog_calendar.setText("");
                if(number_wonderwoman <= 0 && number_superman <= 0 && number_superhand <= 0)
                    textview_notes_dialog_calendar.setEnabled(false);
                else
                    textview_notes_dialog_calendar.setEnabled(true);
            }
        });

        return rootView;
    }

    /**
     * Writes each type that is now above zero or was above zero before. Lowering one type to 0
     * while another stays positive therefore still overwrites its stored count with 0. Every save
     * for the day carries the same note.
     */
    private void saveAll() {
        // Line breaks become spaces so the note is stored on one line: "a", a line break, then "b"
        // is saved as "a b".
        String notes = textview_notes_dialog_calendar.getText().toString().replace("\n", " ");

        if(number_wonderwoman > 0 || CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.FAMALE) > 0)
            {
                // The count saved is parsed from the label. Every handler updates the label
                // together with the field, so both hold the same number.
                CalendarActivity.SaveDateProperties(selectedDate,
                        Integer.parseInt(number_wonderwoman_dialog_calendar.getText().toString()),
                        CalendarActivity.TYPE.FAMALE, notes);
            }

        if(number_superman > 0 || CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.MALE) > 0)
            {
                CalendarActivity.SaveDateProperties(selectedDate,
                        Integer.parseInt(number_superman_dialog_calendar.getText().toString()),
                        CalendarActivity.TYPE.MALE, notes);
            }


        if(number_superhand > 0 || CalendarActivity.GetStatisticsForDate(selectedDate, CalendarActivity.TYPE.HAND) > 0)
            {
                CalendarActivity.SaveDateProperties(selectedDate,
                        Integer.parseInt(number_superhand_dialog_calendar.getText().toString()),
                        CalendarActivity.TYPE.HAND, notes);
            }

        // Repaints the cell for each positive type. If isDateEmpty reports the date empty for that
        // type, the type's own picture is used; otherwise the combined picture is used. Later
        // blocks overwrite earlier ones, so when both wonderwoman and superman are positive, the
        // superman block's choice stays.
        if(number_wonderwoman > 0)
        {
            Drawable draw = CalendarActivity.isDateEmpty(selectedDate, CalendarActivity.TYPE.FAMALE) ?
                    getResources().getDrawable(R.drawable.wonderwoman) :
                    getResources().getDrawable(R.drawable.alltypes);
            CalendarActivity.caldroidFragment.setBackgroundDrawableForDate(draw, selectedDate);
            CalendarActivity.caldroidFragment.setTextColorForDate(R.color.caldroid_black, selectedDate);
        }

        if(number_superman > 0)
        {
            Drawable draw = CalendarActivity.isDateEmpty(selectedDate, CalendarActivity.TYPE.MALE) ?
                    getResources().getDrawable(R.drawable.superman) :
                    getResources().getDrawable(R.drawable.alltypes);
            CalendarActivity.caldroidFragment.setBackgroundDrawableForDate(draw, selectedDate);
            CalendarActivity.caldroidFragment.setTextColorForDate(R.color.caldroid_black, selectedDate);
        }

        if(number_superhand > 0)
        {
            Drawable draw = CalendarActivity.isDateEmpty(selectedDate, CalendarActivity.TYPE.HAND) ?
                    getResources().getDrawable(R.drawable.superhand) :
                    getResources().getDrawable(R.drawable.alltypes);
            CalendarActivity.caldroidFragment.setTextColorForDate(R.color.caldroid_black, selectedDate);
            CalendarActivity.caldroidFragment.setBackgroundDrawableForDate(draw, selectedDate);
        }

        // Redraws the calendar once, after all cell changes, so they appear together.
        CalendarActivity.caldroidFragment.refreshView();
    }

    /**
     * Resets the day's cell to a white background with black text and empties the note field. It
     * then saves count 0 with type NONE and an empty note for the date.
     */
    private void clearAll() {
        Drawable draw;
        draw = getResources().getDrawable(R.color.caldroid_white);
        CalendarActivity.caldroidFragment.setBackgroundDrawableForDate(draw, selectedDate);
        CalendarActivity.caldroidFragment.setTextColorForDate(R.color.caldroid_black, selectedDate);
        CalendarActivity.caldroidFragment.refreshView();

        textview_notes_dialog_calendar.setText("");

        CalendarActivity.SaveDateProperties(selectedDate,
                0, CalendarActivity.TYPE.NONE, "");
    }

    /**
     * Runs however the dialog closes, whether by confirm, cancel or any other way.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Built lazily from the hosting activity, because the static field outlives each dialog.
        if (adService == null) {
            adService = new StartAppAdService(this.getActivity());
        }

        // An ad is shown when the shared counter is a multiple of 3. Counter values 0, 3 and 6
        // give ads, which means the first close and then every third close after it.
        if (CalendarActivity.adShowRequestCounter % 3 == 0){
                adService.showInterstitial();
                Log.i(this.getClass().getCanonicalName(), "Show ad");
            }

        CalendarActivity.adShowRequestCounter++;

        super.onDismiss(dialog);
    }
}
