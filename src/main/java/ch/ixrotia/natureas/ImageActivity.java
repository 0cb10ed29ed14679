/*
 * Shows up to three images as swipeable pages, each loaded from the app's img/ asset folder and
 * paired with four credit texts, all taken from intent extras. onCreate applies the saved language
 * before the layout is set. It then derives the page count from which image names are empty and
 * copies the extras into parallel per-page arrays. MyPagesAdapter reads those arrays and length
 * through the shared fields and builds each page on demand. Each page hides whatever has no data,
 * plus the prev/next buttons at the ends, and the pager opens on the page given by myPosition.
 */
package ch.ixrotia.natureas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImageActivity extends AppCompatActivity {
    int length;
    ViewPager vp;
    LayoutInflater inflater;
    String[] pageData, pageDataB,pageDataU,pageDataH,pageDataL;
    int[] pageDataPos;
    private Locale myLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView so the layout and its strings resolve in the language stored
        // under langPref.
        loadLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        TextView thisapp=findViewById(R.id.textMy2);
        thisapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a link built from the app_bewertenlink string with "my" appended.
                intent.setData(Uri.parse(getString(R.string.app_bewertenlink) + "my"));
                startActivity(intent);
            }
        });

        // The page count stops at the first empty name. An empty imgName2 gives 1 page; otherwise
        // an empty imgName3 gives 2; otherwise 3. imgName1 itself is not checked.
        if (getIntent().getStringExtra("imgName2").equals("")) {
            length =1;
        } else if (getIntent().getStringExtra("imgName3").equals("")) {
            length = 2;
        } else {
            length = 3;
        }

        // Index n of each array holds page n (0-based). The extras are numbered 1 to 3, so
        // imgName2 lands at index 1. Entries past length are read but never shown.
        pageData = new String[]{
                getIntent().getStringExtra("imgName1"),
                getIntent().getStringExtra("imgName2"),
                getIntent().getStringExtra("imgName3")
        };
        pageDataB = new String[]{
                getIntent().getStringExtra("textB1"),
                getIntent().getStringExtra("textB2"),
                getIntent().getStringExtra("textB3")
        };
        pageDataU = new String[]{
                getIntent().getStringExtra("textU1"),
                getIntent().getStringExtra("textU2"),
                getIntent().getStringExtra("textU3")
        };
        pageDataH = new String[]{
                getIntent().getStringExtra("textH1"),
                getIntent().getStringExtra("textH2"),
                getIntent().getStringExtra("textH3")
        };
        pageDataL = new String[]{
                getIntent().getStringExtra("textL1"),
                getIntent().getStringExtra("textL2"),
                getIntent().getStringExtra("textL3")
        };
        // The 1-based page number for each index, used by the adapter to decide which prev/next
        // buttons to hide.
        pageDataPos = new int[]{1, 2, 3};

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vp = findViewById(R.id.viewPager);
        vp.setAdapter(new MyPagesAdapter());

        // myPosition is 1-based, so subtracting 1 gives the pager's 0-based index; for example,
        // myPosition 2 opens the second page.
        int pos = getIntent().getIntExtra("myPosition",0);
        vp.setCurrentItem(pos-1);
    }

    /**
     * Reads the code that MainActivity.saveLocale stores under langPref. The empty default makes
     * changeLocale return early, leaving the current locale in place.
     */
    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("langPref", "");
        changeLocale(language);
    }

    /**
     * Sets both the process default locale and this activity's base resources to lang. The current
     * fontScale is copied into the fresh Configuration so the text size carries over when that
     * Configuration replaces the resources' one.
     */
    public void changeLocale(String lang) {
        if (lang.equalsIgnoreCase("")) return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.setLocale(myLocale);
        config.fontScale = getResources().getConfiguration().fontScale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext()
                .getResources().getDisplayMetrics());
    }

    /**
     * Builds pages from the activity's parallel arrays. getCount returns length, so only indexes 0
     * to length-1 are ever requested.
     */
    class MyPagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
            // A page is identified by its own root view, since instantiateItem returns the view it
            // adds.
            return v == obj;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the container only at the end,
            // once every child is set up.
            View v = inflater.inflate(R.layout.image_viewpage, null);

            String imgName = pageData[position];
            ImageView imageView = v.findViewById(R.id.imageView);
            // The image comes from assets/img/<name> through the asset manager of a context
            // created for this app's own package.
            Context context = null;
            try {context = createPackageContext(getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AssetManager assets = context.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assets.open("img/"+imgName);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // decodeStream yields null when the asset could not be opened or decoded. The stream
            // is closed right after decoding because the bitmap no longer needs it.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            //null=no image
            if (bitmap == null) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageBitmap(bitmap);
            }

            // Each credit line is its label string, a line break and the extra's text. An empty
            // text hides the whole line, label included.
            final String txtB = pageDataB[position];
            final TextView textViewB = v.findViewById(R.id.textView0);
            textViewB.setText(getResources().getString(R.string.Bnachweis) + System.getProperty("line.separator")+txtB);
            if (txtB.equals("")) {
                textViewB.setVisibility(View.GONE);
            }

            final String txtU = pageDataU[position];
            final TextView textViewU = v.findViewById(R.id.textView1);
            textViewU.setText(getResources().getString(R.string.Burheber) + System.getProperty("line.separator")+txtU);
            if (txtU.equals("")) {
                textViewU.setVisibility(View.GONE);
            }

            final String txtH = pageDataH[position];
            final TextView textViewH = v.findViewById(R.id.textView2);
            textViewH.setText(getResources().getString(R.string.Bherkunft) + System.getProperty("line.separator")+txtH);
            if (txtH.equals("")) {
                textViewH.setVisibility(View.GONE);
            }

            final String txtL = pageDataL[position];
            final TextView textViewL = v.findViewById(R.id.textView3);
            textViewL.setText(getResources().getString(R.string.Blizenz) + System.getProperty("line.separator")+txtL);
            if (txtL.equals("")) {
                textViewL.setVisibility(View.GONE);
            }

            // The credits panel starts hidden. btnCredits shows it and textClose hides it again.
            final ScrollView CreditsLayout = v.findViewById(R.id.Credits);
            CreditsLayout.setVisibility(View.GONE);

            // The U, H and L lines open their own text, parsed as a URI exactly as given, through
            // an ACTION_VIEW intent.
            textViewU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(txtU));
                    startActivity(intent);
                }
            });
            textViewH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(txtH));
                    startActivity(intent);
                }
            });
            textViewL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(txtL));
                    startActivity(intent);
                }
            });

            TextView show = v.findViewById(R.id.btnCredits);
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditsLayout.setVisibility(View.VISIBLE);
                }
            });
            // Without txtU, the button that opens the credits panel is hidden, even if the other
            // credit texts are present.
            if (txtU.equals("")) {
                show.setVisibility(View.GONE);
            }

            TextView close = v.findViewById(R.id.textClose);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditsLayout.setVisibility(View.GONE);
                }
            });

            // Back only finishes this screen.
            v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            v.findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CLEAR_TOP removes the activities above an existing MainActivity in the task.
                    // returnMain=yes is passed along, and this screen then finishes.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("returnMain", "yes");
                    startActivity(intent);
                    finish();
                }
            });

            v.findViewById(R.id.btnFitImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the activity from its original intent, so the pager returns to the
                    // myPosition page, not the page being viewed.
                    recreate();
                }
            });

            // The first page has number 1, so its prev button is hidden.
            if (pageDataPos[position] <= 1) {
                View btnPrev=v.findViewById(R.id.btnPrevImage);
                btnPrev.setVisibility(View.GONE);
            }

            v.findViewById(R.id.btnPrevImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prev and next move relative to the pager's current item, not to this page's
                    // position.
                    vp.setCurrentItem(vp.getCurrentItem()-1);
                }
            });


            // The page whose number reaches length hides next. For example, with length 2, index 1
            // has number 2 and shows no next button.
            if (pageDataPos[position] >= length) {
                v.findViewById(R.id.btnNextImage).setVisibility(View.GONE);

            }
            v.findViewById(R.id.btnNextImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(vp.getCurrentItem()+1);

                }
            });

            // Adding the view and returning that same view pairs with isViewFromObject and with
            // destroyItem, which removes exactly that view.
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }
}
