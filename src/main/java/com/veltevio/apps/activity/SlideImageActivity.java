/*
 * Builds a ViewPager in code with one ImageView page per URL in the IMAGE_ARRAY extra, opens it at
 * POSITION_ID and keeps the window title equal to the IMAGE_CATNAME entry at the same index. The
 * two arrays are parallel: page i shows image i and takes name i as its title, so the names array
 * needs at least as many entries as the images.
 */
package com.veltevio.apps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.veltevio.apps.R;

/**
 * Pages through IMAGE_ARRAY from POSITION_ID; the title is the category name of the image shown.
 */
public class SlideImageActivity extends Activity {

    String[] allArrayImage;
    String[] allArrayImageCatName;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allArrayImage = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        allArrayImageCatName = getIntent().getStringArrayExtra("IMAGE_CATNAME");
        // Defaults to the first page when the extra is absent.
        int position = getIntent().getIntExtra("POSITION_ID", 0);

        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return allArrayImage.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so view and key are compared by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(SlideImageActivity.this);
                image.setBackgroundResource(R.color.placeholder);
                // Picasso loads in the background; the placeholder colour set as background shows
                // until the image is drawn over it.
                Picasso.with(SlideImageActivity.this).load(allArrayImage[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView returned by instantiateItem, so removing it undoes
                // that add.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(allArrayImageCatName[position]);
            }
        });
        viewPager.setCurrentItem(position);
        // Sets the title of the opening page directly instead of relying on the listener;
        // POSITION_ID 1 gives the second name.
        setTitle(allArrayImageCatName[position]);
        setContentView(viewPager);
    }
}
