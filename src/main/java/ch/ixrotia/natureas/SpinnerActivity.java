/*
 * Builds a filter screen for one data set named by the "resName" extra. Flag strings and arrays
 * looked up under that name decide which of eight spinners and their labels appear, and whether
 * each uses an image adapter or a plain text adapter. Every change to the search text, the
 * full-text checkbox or any spinner stores the chosen value in a field and calls updateCount.
 * updateCount turns those fields into a parameterized SQLite WHERE clause and shows how many rows
 * match. The select button sends the same values as extras to ListActivity, and incoming extras
 * with the same names preselect the controls, so the choices travel back and forth between the two
 * screens.
 */
package ch.ixrotia.natureas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpinnerActivity extends AppCompatActivity {
    /**
     * Each spinner feeds one filter column in updateCount: spinner1 IGruppe, spinner2 IMerkmal1,
     * spinner3 IMerkmal2, both color spinners IFarbe1, spinner4 IMerkmal3, spinner5 ILebensraum
     * and spinner6 IRegion. Disabled spinners are still looked up and only hidden, so every field
     * is assigned by the end of onCreate.
     */
    private Spinner spinner1, spinner2, spinner3, spinnerFarbe1, spinnerFarbe2, spinner4, spinner5, spinner6;
    /**
     * Text of each spinner's current choice, set only inside that spinner's listener. A null
     * value, or one equal to Alle, adds no condition in updateCount. The same values are sent as
     * extras when the select button is pressed.
     */
    private String vspinner1, vspinner2, vspinner3, vspinnerFarbe1, vspinnerFarbe2, vspinner4, vspinner5, vspinner6;

    /**
     * Selected region index as a decimal string, for example "3". It is written to the private
     * preferences on select and read back with Integer.parseInt when the screen opens without a
     * "vregion" extra.
     */
    private String RegionPos;

    private EditText editText;
    private CheckBox checkBox;

    /**
     * Set once in onCreate from resName and read by every updateCount call to name the table that
     * is queried.
     */
    private String tableName;
    private String databaseName;
    /**
     * Localized "all" label. A selection that equals this string exactly means no filter for that
     * column, so an array entry has to match it character for character to act as the no-filter
     * choice.
     */
    private String Alle;

    /**
     * Locale last applied by changeLocale; it stays null when no language preference is stored.
     */
    private Locale myLocale;

    /**
     * Sets up the whole screen in one pass: locale, layout, name-based resource lookups, one block
     * per filter, labels, buttons, a first count and the background color. loadLocale runs before
     * super.onCreate and setContentView, so the layout and every getString below resolve in the
     * chosen language. Each filter block assigns its spinner field even when the filter is
     * disabled, because the reset handlers later call setSelection on all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);

        TextView my2TextView = findViewById(R.id.textMy2);
        my2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's link string with "my" appended, in whichever app handles
                // ACTION_VIEW for that URI.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                startActivity(viewIntent);
            }
        });

        // Every resource name below is built from resName plus "_" plus a suffix. For example,
        // resName "abc" makes the group array "abc_gruppe" and its flag "abc_gruppeEnabled".
        final String resName = getIntent().getStringExtra("resName");
        // The database file name is resName, followed by the app_lang_db string, followed by
        // ".db".
        String appName = resName + getResources().getString(R.string.app_lang_db);

        // Array
        String prefix = resName + "_";

        // Variablen
        databaseName = appName + ".db";
        tableName = resName;
        Alle = getResources().getString(R.string.app_select_all);  //All  - Alle

        // getIdentifier returns 0 when no resource with that name and type exists, and
        // getStringArray(0) then throws Resources.NotFoundException. All seven arrays must
        // therefore exist for every resName, even when their filter is disabled.
        final String[] gruppe = getResources().getStringArray(getResources().getIdentifier(prefix + "gruppe","array",getPackageName()));
        final String[] merkmal1 = getResources().getStringArray(getResources().getIdentifier(prefix + "merkmal1","array",getPackageName()));
        final String[] merkmal2 = getResources().getStringArray(getResources().getIdentifier(prefix + "merkmal2","array",getPackageName()));
        final String[] merkmal3 = getResources().getStringArray(getResources().getIdentifier(prefix + "merkmal3","array",getPackageName()));
        final String[] farbe = getResources().getStringArray(getResources().getIdentifier(prefix + "farbe","array",getPackageName()));
        final String[] lebensraum = getResources().getStringArray(getResources().getIdentifier(prefix + "lebensraum","array",getPackageName()));
        final String[] region = getResources().getStringArray(getResources().getIdentifier(prefix + "region","array",getPackageName()));

        editText = findViewById(R.id.editText);

        String vname = getIntent().getStringExtra("vname");
        // The saved text is restored before the watcher is attached, so this setText does not
        // trigger a count by itself.
        editText.setText(vname);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the match count after every edit, including the clearing done by the
                // group listeners and by the reset button.
                updateCount();
            }
        });

        checkBox = findViewById(R.id.textViewFull);
        String vfull = getIntent().getStringExtra("vfull");

        // Any non-null "vfull" value checks the box. The select button sends only "true" and
        // leaves the extra out when the box is unchecked.
        if (vfull != null) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click toggles the box before this listener runs, so updateCount sees the new
                // state and adds or drops the IText condition.
                updateCount();
            }
        });

        // A flag counts as on only when its string is exactly "true"; any other text hides that
        // filter. The Custom flag chooses the image adapter over the plain text adapter. getString
        // throws if a flag with the built name is missing, so all these strings must be defined
        // for each resName.
        String gruppeEnabled = getString(getResources().getIdentifier(prefix + "gruppeEnabled", "string", this.getPackageName()));
        String gruppeCustom = getString(getResources().getIdentifier(prefix + "gruppeCustom", "string", this.getPackageName()));

        String merkmal1Enabled = getString(getResources().getIdentifier(prefix + "merkmal1Enabled", "string", this.getPackageName()));
        String merkmal1Custom = getString(getResources().getIdentifier(prefix + "merkmal1Custom", "string", this.getPackageName()));

        String merkmal2Enabled = getString(getResources().getIdentifier(prefix + "merkmal2Enabled", "string", this.getPackageName()));
        String merkmal2Custom = getString(getResources().getIdentifier(prefix + "merkmal2Custom", "string", this.getPackageName()));

        String farbeEnabled = getString(getResources().getIdentifier(prefix + "farbeEnabled", "string", this.getPackageName()));
        String farbe2Enabled = getString(getResources().getIdentifier(prefix + "farbe2Enabled", "string", this.getPackageName()));
        String farbeCustom = getString(getResources().getIdentifier(prefix + "farbeCustom", "string", this.getPackageName()));

        String merkmal3Enabled = getString(getResources().getIdentifier(prefix + "merkmal3Enabled", "string", this.getPackageName()));
        String merkmal3Custom = getString(getResources().getIdentifier(prefix + "merkmal3Custom", "string", this.getPackageName()));

        String lebensraumEnabled = getString(getResources().getIdentifier(prefix + "lebensraumEnabled", "string", this.getPackageName()));
        String lebensraumCustom = getString(getResources().getIdentifier(prefix + "lebensraumCustom", "string", this.getPackageName()));

        String regionEnabled = getString(getResources().getIdentifier(prefix + "regionEnabled", "string", this.getPackageName()));
        String regionCustom = getString(getResources().getIdentifier(prefix + "regionCustom", "string", this.getPackageName()));

        //----Spinner
        //Gruppe
        if (gruppeEnabled.equals("true")) {
            if (gruppeCustom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "gruppeImg", "array", getPackageName()));

                // Copies the drawable ids out of the typed array; getResourceId gives 0 for an
                // entry that is not a resource reference. The copy is needed because recycle
                // returns the TypedArray for reuse, and it must not be read after that call. The
                // same copy-then-recycle step repeats in every image variant below.
                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }
                myImageArray.recycle();

                spinner1 = findViewById(R.id.spinner1);
                // The listener reads the label from the gruppe array by position. This matches
                // what the adapter shows because both are built from the same array.
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner1 = gruppe[myItemInt];

                        // When the chosen group is one of these fixed entries, listed in several
                        // languages, the selected view is recolored and every other filter is
                        // cleared except region. Clearing the text fires the watcher, and
                        // setSelection(0) returns each of the other spinners to its first entry.
                        if (vspinner1.equals("Gelege") || vspinner1.equals("Früchte") || vspinner1.equals("Larven/Raupen") || vspinner1.equals("Larven") || vspinner1.equals("Spuren") ||
                                vspinner1.equals("Clutches") || vspinner1.equals("Fruits") || vspinner1.equals("Larvae/Caterpillars") || vspinner1.equals("Larvae") || vspinner1.equals("Traces") ||
                                vspinner1.equals("Embrague") || vspinner1.equals("Frutos") || vspinner1.equals("Larvas/Orugas") || vspinner1.equals("Larvas") || vspinner1.equals("Rastros") ||
                                vspinner1.equals("Pontes") || vspinner1.equals("Larves/Chenilles") || vspinner1.equals("Larves") || vspinner1.equals("Frizioni") || vspinner1.equals("Frutti") ||
                                vspinner1.equals("Larve/Bruchi") || vspinner1.equals("Larve") || vspinner1.equals("Tracce")) {

                            ((TextView) myView).setTextColor(getResources().getColor(R.color.appcolorLink));

                            editText.setText("");
                            checkBox.setChecked(false);
                            spinner2.setSelection(0);
                            spinner3.setSelection(0);
                            spinnerFarbe1.setSelection(0);
                            spinnerFarbe2.setSelection(0);
                            spinner4.setSelection(0);
                            spinner5.setSelection(0);

                        }

                        // Runs for every group choice, not only for the fixed entries above.
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, gruppe);
                spinner1.setAdapter(adapter);

                //Position setzen
                String vgruppe = getIntent().getStringExtra("vgruppe");

                if (vgruppe != null) {
                    // A plain ArrayAdapter over the same array is built only to find the index of
                    // the passed value; it is never attached to a view. getPosition returns the
                    // index of the first equal entry, or -1 when the value is absent.
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,gruppe);
                    int spinnerPosition = myAdap.getPosition(vgruppe);
                    spinner1.setSelection(spinnerPosition);
                }

            } else {
                // Simple
                spinner1 = findViewById(R.id.spinner1);

                // Plain variant: the same item layout is used for the closed spinner and for its
                // dropdown rows.
                ArrayAdapter<String> aa = new ArrayAdapter<>(this, R.layout.spinner_items, gruppe);
                aa.setDropDownViewResource(R.layout.spinner_items);
                spinner1.setAdapter(aa);

                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {

                        // Reads the selected item instead of indexing by position. Both give the
                        // same string here because the adapter wraps the gruppe array.
                        vspinner1 = String.valueOf(spinner1.getSelectedItem());

                        if (vspinner1.equals("Gelege") || vspinner1.equals("Früchte") || vspinner1.equals("Larven/Raupen") || vspinner1.equals("Larven") || vspinner1.equals("Spuren") ||
                                vspinner1.equals("Clutches") || vspinner1.equals("Fruits") || vspinner1.equals("Larvae/Caterpillars") || vspinner1.equals("Larvae") || vspinner1.equals("Traces") ||
                                vspinner1.equals("Embrague") || vspinner1.equals("Frutos") || vspinner1.equals("Larvas/Orugas") || vspinner1.equals("Larvas") || vspinner1.equals("Rastros") ||
                                vspinner1.equals("Pontes") || vspinner1.equals("Larves/Chenilles") || vspinner1.equals("Larves") || vspinner1.equals("Frizioni") || vspinner1.equals("Frutti") ||
                                vspinner1.equals("Larve/Bruchi") || vspinner1.equals("Larve") || vspinner1.equals("Tracce")) {

                            ((TextView) myView).setTextColor(getResources().getColor(R.color.appcolorLink));

                            editText.setText("");
                            checkBox.setChecked(false);
                            spinner2.setSelection(0);
                            spinner3.setSelection(0);
                            spinnerFarbe1.setSelection(0);
                            spinnerFarbe2.setSelection(0);
                            spinner4.setSelection(0);
                            spinner5.setSelection(0);

                        }

                        updateCount();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vgruppe = getIntent().getStringExtra("vgruppe");
                if (vgruppe != null) {
                    // Here the attached adapter itself turns the passed value into its index.
                    int spinnerPosition = aa.getPosition(vgruppe);
                    spinner1.setSelection(spinnerPosition);
                }
            }
        } else {
            // The field is still assigned while the spinner is hidden, so the reset handlers can
            // call setSelection on it.
            spinner1 = findViewById(R.id.spinner1);
            spinner1.setVisibility(View.GONE);
        }

        // Merkmal1
        if (merkmal1Enabled.equals("true")) {
            // Same pattern as the group block, for the IMerkmal1 filter and without the
            // fixed-entry handling: the listener stores the choice and recounts, and the
            // "vmerkmal1" extra restores it.
            if (merkmal1Custom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "merkmal1Img", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }

                myImageArray.recycle();

                spinner2 = findViewById(R.id.spinner2);
                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner2 = merkmal1[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, merkmal1);
                spinner2.setAdapter(adapter);

                //Position setzen
                String vmerkmal1 = getIntent().getStringExtra("vmerkmal1");

                if (vmerkmal1 != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, merkmal1);
                    int spinnerPosition = myAdap.getPosition(vmerkmal1);
                    spinner2.setSelection(spinnerPosition);
                }

            } else {
                spinner2 = findViewById(R.id.spinner2);

                ArrayAdapter<String> b = new ArrayAdapter<>(this, R.layout.spinner_items, merkmal1);
                b.setDropDownViewResource(R.layout.spinner_items);
                spinner2.setAdapter(b);

                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        vspinner2 = String.valueOf(spinner2.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vmerkmal1 = getIntent().getStringExtra("vmerkmal1");
                if (vmerkmal1 != null) {
                    int spinnerPosition = b.getPosition(vmerkmal1);
                    spinner2.setSelection(spinnerPosition);
                }
            }
        } else {
            spinner2 = findViewById(R.id.spinner2);
            spinner2.setVisibility(View.GONE);
        }

        //Merkmal2
        if (merkmal2Enabled.equals("true")) {
            // Same structure for the IMerkmal2 filter, restored from "vmerkmal2".
            if (merkmal2Custom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "merkmal2Img", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }
                myImageArray.recycle();

                spinner3 = findViewById(R.id.spinner3);
                spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner3 = merkmal2[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, merkmal2);
                spinner3.setAdapter(adapter);

                //Position setzen
                String vmerkmal2 = getIntent().getStringExtra("vmerkmal2");

                if (vmerkmal2 != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, merkmal2);
                    int spinnerPosition = myAdap.getPosition(vmerkmal2);
                    spinner3.setSelection(spinnerPosition);
                }

            } else {
                spinner3 = findViewById(R.id.spinner3);

                ArrayAdapter<String> c = new ArrayAdapter<>(this, R.layout.spinner_items, merkmal2);
                c.setDropDownViewResource(R.layout.spinner_items);
                spinner3.setAdapter(c);

                spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        vspinner3 = String.valueOf(spinner3.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vmerkmal2 = getIntent().getStringExtra("vmerkmal2");
                if (vmerkmal2 != null) {
                    int spinnerPosition = c.getPosition(vmerkmal2);
                    spinner3.setSelection(spinnerPosition);
                }
            }
        } else {
            spinner3 = findViewById(R.id.spinner3);
            spinner3.setVisibility(View.GONE);
        }

        //Farben
        if (farbeEnabled.equals("true")) {
            // Both color spinners share one label array and one image id array, but each gets its
            // own adapter instance. The two colors are restored from separate extras.
            if (farbeCustom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "farbeImg", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }

                myImageArray.recycle();

                spinnerFarbe1 = findViewById(R.id.spinnerFarbe1);
                spinnerFarbe1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinnerFarbe1 = farbe[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //2
                spinnerFarbe2 = findViewById(R.id.spinnerFarbe2);

                spinnerFarbe2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinnerFarbe2 = farbe[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, farbe);
                spinnerFarbe1.setAdapter(adapter);

                //2
                CustomAdapter adapter2 = new CustomAdapter(getApplicationContext(), imageID, farbe);
                spinnerFarbe2.setAdapter(adapter2);

                //Position setzen
                String vfarbe1 = getIntent().getStringExtra("vfarbe1");
                if (vfarbe1 != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, farbe);
                    int spinnerPosition = myAdap.getPosition(vfarbe1);
                    spinnerFarbe1.setSelection(spinnerPosition);
                }

                // 2 "vfarbe2"
                String vfarbe2 = getIntent().getStringExtra("vfarbe2");

                // The second color is restored independently of the first; a missing extra leaves
                // that spinner at its default entry.
                if (vfarbe2 != null) {
                    ArrayAdapter<String> myAdap2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, farbe);
                    int spinnerPosition2 = myAdap2.getPosition(vfarbe2);
                    spinnerFarbe2.setSelection(spinnerPosition2);
                }

            } else {
                // Both color spinners are looked up here even though farbe2Enabled may hide the
                // second one further down.
                spinnerFarbe1 = findViewById(R.id.spinnerFarbe1);
                spinnerFarbe2 = findViewById(R.id.spinnerFarbe2);

                ArrayAdapter<String> d = new ArrayAdapter<>(this, R.layout.spinner_items, farbe);
                d.setDropDownViewResource(R.layout.spinner_items);
                spinnerFarbe1.setAdapter(d);

                spinnerFarbe1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        vspinnerFarbe1 = String.valueOf(spinnerFarbe1.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //2
                ArrayAdapter<String> dd = new ArrayAdapter<>(this, R.layout.spinner_items, farbe);
                dd.setDropDownViewResource(R.layout.spinner_items);
                spinnerFarbe2.setAdapter(dd);

                spinnerFarbe2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        vspinnerFarbe2 = String.valueOf(spinnerFarbe2.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vfarbe1 = getIntent().getStringExtra("vfarbe1");
                if (vfarbe1 != null) {
                    int spinnerPosition = d.getPosition(vfarbe1);
                    spinnerFarbe1.setSelection(spinnerPosition);
                }

                // 2. "vfarbe2"
                String vfarbe2 = getIntent().getStringExtra("vfarbe2");
                if (vfarbe2 != null) {
                    int spinnerPosition = dd.getPosition(vfarbe2);
                    spinnerFarbe2.setSelection(spinnerPosition);
                }
            }
        } else {
            spinnerFarbe1 = findViewById(R.id.spinnerFarbe1);
            spinnerFarbe2 = findViewById(R.id.spinnerFarbe2);
            spinnerFarbe1.setVisibility(View.GONE);
            spinnerFarbe2.setVisibility(View.GONE);
        }

        //Merkmal3
        if (merkmal3Enabled.equals("true")) {
            // Same structure for the IMerkmal3 filter, restored from "vmerkmal3".
            if (merkmal3Custom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "merkmal3Img", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }
                myImageArray.recycle();

                spinner4 = findViewById(R.id.spinner4);
                spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner4 = merkmal3[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, merkmal3);
                spinner4.setAdapter(adapter);

                //Position setzen
                String vmerkmal3 = getIntent().getStringExtra("vmerkmal3");
                if (vmerkmal3 != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, merkmal3);
                    int spinnerPosition = myAdap.getPosition(vmerkmal3);
                    spinner4.setSelection(spinnerPosition);
                }

            } else {
                spinner4 = findViewById(R.id.spinner4);

                ArrayAdapter<String> e = new ArrayAdapter<>(this, R.layout.spinner_items, merkmal3);
                e.setDropDownViewResource(R.layout.spinner_items);
                spinner4.setAdapter(e);

                spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                        vspinner4 = String.valueOf(spinner4.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vmerkmal3 = getIntent().getStringExtra("vmerkmal3");
                if (vmerkmal3 != null) {
                    int spinnerPosition = e.getPosition(vmerkmal3);
                    spinner4.setSelection(spinnerPosition);
                }
            }
        } else {
            spinner4 = findViewById(R.id.spinner4);
            spinner4.setVisibility(View.GONE);
        }

        //Lebensraum
        if (lebensraumEnabled.equals("true")) {
            // Same structure for the ILebensraum filter. updateCount matches this column as a
            // substring rather than by equality.
            if (lebensraumCustom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "lebensraumImg", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }
                myImageArray.recycle();

                spinner5 = findViewById(R.id.spinner5);
                spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner5 = lebensraum[myItemInt];
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, lebensraum);
                spinner5.setAdapter(adapter);

                //Position setzen
                String vlebensraum = getIntent().getStringExtra("vlebensraum");
                if (vlebensraum != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lebensraum);
                    int spinnerPosition = myAdap.getPosition(vlebensraum);
                    spinner5.setSelection(spinnerPosition);
                }

            } else {
                spinner5 = findViewById(R.id.spinner5);

                ArrayAdapter<String> f = new ArrayAdapter<>(this, R.layout.spinner_items, lebensraum);
                f.setDropDownViewResource(R.layout.spinner_items);
                spinner5.setAdapter(f);

                spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner5 = String.valueOf(spinner5.getSelectedItem());
                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vlebensraum = getIntent().getStringExtra("vlebensraum");
                if (vlebensraum != null) {
                    int spinnerPosition = f.getPosition(vlebensraum);
                    spinner5.setSelection(spinnerPosition);
                }
            }
        } else {
            spinner5 = findViewById(R.id.spinner5);
            spinner5.setVisibility(View.GONE);
        }

        //Region
        if (regionEnabled.equals("true")) {
            // Region differs from the other filters in two ways. A choice other than the first is
            // drawn in the active color. Its position is also kept in RegionPos so that the select
            // button can save it.
            if (regionCustom.equals("true")) {
                // CustomAdapter
                final TypedArray myImageArray = getResources().obtainTypedArray(getResources().getIdentifier(prefix + "regionImg", "array", getPackageName()));

                int[] imageID = new int[myImageArray.length()];

                for (int i = 0; i < imageID.length; i++) {
                    imageID[i] = myImageArray.getResourceId(i, 0);
                }
                myImageArray.recycle();

                spinner6 = findViewById(R.id.spinner6);
                spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner6 = region[myItemInt];

                        // Guards against a null view; only positions above 0 are recolored, and
                        // position 0 keeps its normal color.
                        if (myView != null && myItemInt > 0) {
                            ((TextView) myView).setTextColor(getResources().getColor(R.color.appcolorActive));
                        }

                        // Stored as text, for example position 4 becomes "4", to match the string
                        // preference written on select.
                        RegionPos = String.valueOf(myItemInt);

                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                // CustomAdapter
                CustomAdapter adapter = new CustomAdapter(getApplicationContext(), imageID, region);
                spinner6.setAdapter(adapter);

                //Position setzen
                String vregion = getIntent().getStringExtra("vregion");

                // A passed region always takes precedence; the stored position is consulted only
                // when the extra is absent.
                if (vregion != null) {
                    ArrayAdapter<String> myAdap = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, region);
                    int spinnerPosition = myAdap.getPosition(vregion);
                    spinner6.setSelection(spinnerPosition);
                } else {
                    // Alte Position setzen - RegionPos
                    SharedPreferences preferences = getSharedPreferences("SpinnerActivity", MODE_PRIVATE);
                    // Reads the "SpinnerActivity" preferences file, which is separate from the
                    // default preferences used for language and background. The default "0", or a
                    // stored 0, leaves the spinner untouched. For example, a saved "3" selects the
                    // fourth entry.
                    String regionsp = preferences.getString("RegionPos", "0");

                    if (Integer.parseInt(regionsp) > 0) {
                        spinner6.setSelection(Integer.parseInt(regionsp));
                    }
                }
            } else {
                spinner6 = findViewById(R.id.spinner6);

                ArrayAdapter<String> g = new ArrayAdapter<>(this, R.layout.spinner_items, region);
                g.setDropDownViewResource(R.layout.spinner_items);
                spinner6.setAdapter(g);

                spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        vspinner6 = String.valueOf(spinner6.getSelectedItem());

                        if (myView != null && myItemInt > 0) {
                            ((TextView) myView).setTextColor(getResources().getColor(R.color.appcolorActive));
                        }

                        RegionPos = String.valueOf(myItemInt);

                        updateCount();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                //Position setzen
                String vregion = getIntent().getStringExtra("vregion");
                if (vregion != null) {
                    int spinnerPosition = g.getPosition(vregion);
                    spinner6.setSelection(spinnerPosition);
                } else {
                    // Alte Position setzen - RegionPos
                    SharedPreferences preferences = getSharedPreferences("SpinnerActivity", MODE_PRIVATE);
                    String regionsp = preferences.getString("RegionPos", "0");

                    if (Integer.parseInt(regionsp) > 0) {
                        spinner6.setSelection(Integer.parseInt(regionsp));
                    }
                }
            }
        } else {
            spinner6 = findViewById(R.id.spinner6);
            spinner6.setVisibility(View.GONE);
        }

        // TEXT
        final TextView textView = findViewById(R.id.textView);
        // setText with a resource id resolves the string itself. The id comes from the name-based
        // lookup, so the labels also follow resName.
        textView.setText(getResources().getIdentifier(prefix+"Btext","string", getPackageName()));

        // Looks up the same view id as the checkBox field, so this sets the checkbox's own label.
        final TextView textViewFull = findViewById(R.id.textViewFull);
        textViewFull.setText(getResources().getIdentifier(prefix+"BFtext","string", getPackageName()));

        // Each label is shown or hidden together with its spinner, using the same flag.
        if (gruppeEnabled.equals("true")) {
            final TextView textView1 = findViewById(R.id.textView1);
            textView1.setText(getResources().getIdentifier(prefix+"Bgruppe","string", getPackageName()));
        } else {
            final TextView textView1 = findViewById(R.id.textView1);
            textView1.setVisibility(View.GONE);
        }

        if (merkmal1Enabled.equals("true")) {
            final TextView textView2 = findViewById(R.id.textView2);
            textView2.setText(getResources().getIdentifier(prefix+"Bmerkmal1","string", getPackageName()));
        } else {
            final TextView textView2 = findViewById(R.id.textView2);
            textView2.setVisibility(View.GONE);
        }

        if (merkmal2Enabled.equals("true")) {
            TextView textView3 = findViewById(R.id.textView3);
            textView3.setText(getResources().getIdentifier(prefix+"Bmerkmal2","string", getPackageName()));
        } else {
            TextView textView3 = findViewById(R.id.textView3);
            textView3.setVisibility(View.GONE);
        }

        if (farbeEnabled.equals("true")) {
            TextView textViewFarbe1 = findViewById(R.id.textViewFarbe1);
            textViewFarbe1.setText(getResources().getIdentifier(prefix+"Bfarbe","string", getPackageName()));

            // farbe2Enabled is read only inside the color branch; when color is disabled as a
            // whole, both labels are hidden regardless of this flag.
            if (farbe2Enabled.equals("true")) {
                TextView textViewFarbe2 = findViewById(R.id.textViewFarbe2);
                textViewFarbe2.setText(getResources().getIdentifier(prefix+"Bfarbe2","string", getPackageName()));
            } else {
                TextView textViewFarbe2 = findViewById(R.id.textViewFarbe2);
                textViewFarbe2.setVisibility(View.GONE);

                // The hidden second color spinner keeps its adapter and listener, so its selection
                // is still stored and sent by the select button.
                spinnerFarbe2.setVisibility(View.GONE);
            }
        } else {
            TextView textViewFarbe1 = findViewById(R.id.textViewFarbe1);
            textViewFarbe1.setVisibility(View.GONE);

            TextView textViewFarbe2 = findViewById(R.id.textViewFarbe2);
            textViewFarbe2.setVisibility(View.GONE);
        }

        if (merkmal3Enabled.equals("true")) {
            TextView textView4 = findViewById(R.id.textView4);
            textView4.setText(getResources().getIdentifier(prefix+"Bmerkmal3","string", getPackageName()));
        } else {
            TextView textView4 = findViewById(R.id.textView4);
            textView4.setVisibility(View.GONE);
        }
        if (lebensraumEnabled.equals("true")) {
            TextView textView5 = findViewById(R.id.textView5);
            textView5.setText(getResources().getIdentifier(prefix+"Blebensraum","string", getPackageName()));
        } else {
            TextView textView5 = findViewById(R.id.textView5);
            textView5.setVisibility(View.GONE);
        }
        if (regionEnabled.equals("true")) {
            TextView textView6 = findViewById(R.id.textView6);
            textView6.setText(getResources().getIdentifier(prefix+"Bregion","string", getPackageName()));
        } else {
            TextView textView6 = findViewById(R.id.textView6);
            textView6.setVisibility(View.GONE);
        }

        //-----------------------------------
        findViewById(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select hands the current filters to ListActivity. Only enabled filters are added
                // as extras, so the extras for the others stay absent.
                Intent myIntent = new Intent(getApplicationContext(), ListActivity.class);
                myIntent.putExtra("resName", resName);
                // Sends the raw text, not the form with ß replaced that updateCount uses.
                myIntent.putExtra("vname", editText.getText().toString());

                if (checkBox.isChecked()) {
                    myIntent.putExtra("vfull", "true");
                }

                if (gruppeEnabled.equals("true")) {
                    myIntent.putExtra("vgruppe", vspinner1);
                }

                if (merkmal1Enabled.equals("true")) {
                    myIntent.putExtra("vmerkmal1", vspinner2);
                }

                if (merkmal2Enabled.equals("true")) {
                    myIntent.putExtra("vmerkmal2", vspinner3);
                }

                if (farbeEnabled.equals("true")) {
                    myIntent.putExtra("vfarbe1", vspinnerFarbe1);
                    myIntent.putExtra("vfarbe2", vspinnerFarbe2);
                }

                if (merkmal3Enabled.equals("true")) {
                    myIntent.putExtra("vmerkmal3", vspinner4);
                }

                if (lebensraumEnabled.equals("true")) {
                    myIntent.putExtra("vlebensraum", vspinner5);
                }

                if (regionEnabled.equals("true")) {
                    myIntent.putExtra("vregion", vspinner6);

                    // The region position is saved only while the region filter is enabled; apply
                    // writes it asynchronously. For example, choosing index 2 stores "2", and a
                    // later visit without "vregion" restores index 2.
                    SharedPreferences preferences = getSharedPreferences("SpinnerActivity", MODE_PRIVATE);
                    SharedPreferences.Editor spEditor = preferences.edit();
                    spEditor.putString("RegionPos", RegionPos);
                    spEditor.apply();
                }

                // CLEAR_TOP closes any activities above an existing ListActivity in the task, and
                // finish removes this screen. Together they keep the back stack from growing with
                // each round of searching.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset: clearing the text fires the watcher, and position 0 on every spinner,
                // hidden ones and region included, brings each filter back to its first entry.
                editText.setText("");
                checkBox.setChecked(false);

                spinner1.setSelection(0);
                spinner2.setSelection(0);
                spinner3.setSelection(0);
                spinnerFarbe1.setSelection(0);
                spinnerFarbe2.setSelection(0);
                spinner4.setSelection(0);
                spinner5.setSelection(0);
                spinner6.setSelection(0);
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes this screen without passing anything on and without saving the
                // region position.
                finish();
            }
        });

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home returns to MainActivity with CLEAR_TOP, which removes the activities above
                // it, and marks the return with the "returnMain" extra.
                Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("returnMain", "yes");
                startActivity(myIntent);
                finish();
            }
        });

        // Gives the count a first value from the restored text, the checkbox and any spinner
        // values already stored; later selection callbacks recompute it.
        updateCount();

        // The background choice comes from the default preferences, the same file that holds the
        // language. "white" and "dark" recolor both the main and bottom layouts; any other value,
        // including the empty default, keeps the layout's own background.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String backColor = prefs.getString("lmlBackcolor", "");

        if (backColor.equals("white")) {
            LinearLayout myTopLayout = findViewById(R.id.mainLayout);
            myTopLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
            LinearLayout myBottomLayout = findViewById(R.id.bottomLayout);
            myBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackImage));
        }

        if (backColor.equals("dark")) {
            LinearLayout myTopLayout = findViewById(R.id.mainLayout);
            myTopLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
            LinearLayout myBottomLayout = findViewById(R.id.bottomLayout);
            myBottomLayout.setBackgroundColor(getResources().getColor(R.color.appcolorBackDark));
        }
    }

    /**
     * Reads "langPref" from the default preferences and applies it. An unset entry yields "",
     * which changes nothing.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("langPref", "");
        changeLocale(language);
    }

    /**
     * Applies the new locale to the base context's resources and also makes it the JVM default.
     * The new configuration holds only the locale and the current font scale. The scale is copied
     * because a fresh Configuration does not carry the current one, and the user's text size would
     * be lost. An empty code returns at once and leaves the system language in place.
     */
    public void changeLocale(String lang)
    {
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        config.fontScale = getResources().getConfiguration().fontScale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds the WHERE clause and a matching argument list from the text, the checkbox and the
     * eight vspinner fields, runs the query and shows how many rows it returns. Conditions are
     * appended in a fixed order, and each ? gets its argument in the same order, which rawQuery
     * relies on for binding. Example: text "Eiche", box unchecked, group "G" and everything else
     * Alle give the two name LIKE tests plus " AND IGruppe = ?", with arguments "%Eiche%",
     * "%Eiche%" and "G".
     */
    private void updateCount(){
        String where = "";
        List<String> args = new ArrayList<>();

        //Suchtext
        String MyText = editText.getText().toString();

        // Hyphens are dropped from both the input and the name columns, and ß is turned into ss
        // in both. Example: "Groß-Eiche" becomes "Gross-Eiche", and the name arguments become
        // "%GrossEiche%". A % or _ typed by the user acts as a LIKE wildcard because it is not
        // escaped.
        if (MyText != null && !MyText.equals("")) {
            MyText = MyText.replace("ß", "ss"); // ß

            String MyTextOhneBindestrich = MyText.replace("-", "");

            // A checked box widens the search to IText. The description is matched with its
            // hyphens kept, while the two name columns are compared without them.
            if (checkBox.isChecked()) {
                where = "WHERE (replace(replace(IName,'-',''),'ß','ss') like ?" + " OR "
                        +"replace(replace(IWName,'-',''),'ß','ss') like ?" + " OR "
                        +"replace(IText,'ß','ss') like ?)";
                args.add("%" + MyTextOhneBindestrich + "%");
                args.add("%" + MyTextOhneBindestrich + "%");
                args.add("%" + MyText + "%");
            } else {
                // ohne BINDESTRICH
                where = "WHERE (replace(replace(IName,'-',''),'ß','ss') like ?" + " OR "
                        +"replace(replace(IWName,'-',''),'ß','ss') like ?)";
                args.add("%" + MyTextOhneBindestrich + "%");
                args.add("%" + MyTextOhneBindestrich + "%");
            }

        } else {
            where = "WHERE IName like '%'";
        }

        // group
        if (vspinner1 != null && !vspinner1.equals(Alle)) {
            where = where + " AND IGruppe = ?";
            // Every branch above starts the clause with WHERE, so each filter can simply be
            // appended with AND. With empty text the base clause is IName like '%', which matches
            // every row whose IName is not NULL. Group and the two Merkmal columns use equality,
            // so the spinner text must equal the stored value exactly.
            args.add(vspinner1);
        }

        //merkmal1
        if (vspinner2 != null && !vspinner2.equals(Alle)) {
            where = where + " AND IMerkmal1 = ?";
            args.add(vspinner2);
        }

        //merkmal2
        if (vspinner3 != null && !vspinner3.equals(Alle)) {
            where = where + " AND IMerkmal2 = ?";
            args.add(vspinner3);
        }

        //Farbe1
        if (vspinnerFarbe1 != null && !vspinnerFarbe1.equals(Alle)) {
            where = where + " AND IFarbe1 like ?";
            // Colors use LIKE with % on both sides, a substring match. For example, choosing "rot"
            // also matches any stored text that contains "rot".
            args.add("%" + vspinnerFarbe1 + "%");
        }

        //Farbe2
        if (vspinnerFarbe2 != null && !vspinnerFarbe2.equals(Alle)) {
            where = where + " AND IFarbe1 like ?";
            args.add("%" + vspinnerFarbe2 + "%");
        }

        //merkmal3
        if (vspinner4 != null && !vspinner4.equals(Alle)) {
            where = where + " AND IMerkmal3 = ?";
            args.add(vspinner4);
        }

        //lebensraum
        if (vspinner5 != null && !vspinner5.equals(Alle)) {
            where = where + " AND ILebensraum like ?";
            // Habitat and region are substring matches too, unlike the exact IMerkmal comparisons.
            args.add("%" + vspinner5 + "%");
        }

        //region
        if (vspinner6 != null && !vspinner6.equals(Alle)) {
            where = where + " AND IRegion like ?";
            args.add("%" + vspinner6 + "%");
        }

        int Count = 0;

        // Opens the database in the app's private storage under the name built in onCreate, once
        // per count. openOrCreateDatabase creates an empty file if none exists yet.
        SQLiteDatabase database = openOrCreateDatabase(databaseName, MODE_PRIVATE, null);
        // The table name is wrapped in double quotes with any inner quotes doubled, which is the
        // SQLite rule for quoted identifiers. LOCALIZED is the collation Android registers for
        // locale-aware ordering. The ORDER BY does not change the count.
        String sqlskript = "SELECT ID FROM \"" + tableName.replace("\"", "\"\"") + "\" " + where + " ORDER BY IName COLLATE " + "LOCALIZED" + " ASC";
        Cursor cursor = database.rawQuery(sqlskript, args.toArray(new String[0]));

        // Counts by stepping through the cursor. For an empty result, moveToFirst leaves the
        // cursor after the last row, so the loop body never runs and Count stays 0.
        cursor.moveToFirst();
        while(cursor.isAfterLast() == false){
            Count+=1;
            cursor.moveToNext();
        }

        // The cursor is closed before the database that owns it.
        cursor.close();

        database.close();

        final TextView textViewCount = findViewById(R.id.textViewSpinners);
        // Shows the localized app_Selection label followed by the count in parentheses, for
        // example "label: (12)".
        textViewCount.setText(getResources().getString(R.string.app_Selection) + ": (" + Count + ")");  //Auswahl - Selection
    }
}
