/*
 * Shows one business location's address, website, phone and weekly opening hours, and opens the
 * map, browser or dialer when the matching row is tapped. newInstance stores the location and a
 * one-location flag in the fragment arguments. onCreateView binds the views with ButterKnife,
 * reads those arguments, hides each contact row whose value is null or empty and then calls
 * getLocationHours. getLocationHours picks one date range and writes seven lines, starting with
 * today, into parallel day and hour text views so that each day lines up with its hours.
 */
package com.gallator.growit.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallator.growit.R;
import com.gallator.growit.model.business.GBusinessLocation;
import com.gallator.growit.model.business.GBusinessLocationDateRanges;
import com.gallator.growit.utility.CustomTypefaceSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileBusinessFragment extends BaseSessionFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_BUSINESS_LOCATION = "businesslocation";
    private static final String ARG_HAS_ONE_LOCATION = "onelocation";

    /**
     * The bound views are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.text_view_profile_location)
    TextView mLocationTextView;
    @BindView(R.id.text_view_profile_website)
    TextView mWebsiteTextView;
    @BindView(R.id.text_view_profile_phone)
    TextView mPhoneTextView;
    @BindView(R.id.text_view_profile_date)
    TextView mDateTextView;
    @BindView(R.id.text_view_profile_hour)
    TextView mHourTextView;
    @BindView(R.id.linear_layout_profile_website)
    LinearLayout mWebsiteLinearLayout;
    @BindView(R.id.linear_layout_profile_phone)
    LinearLayout mPhoneLinearLayout;
    @BindView(R.id.linear_layout_profile_location)
    LinearLayout mAddressLinearLayout;
    @BindView(R.id.linear_layout_profile_location_card)
    LinearLayout mCardLinearLayout;
    /**
     * Stays null when the fragment has no arguments; onCreateView then fills no contact rows and
     * skips the hours.
     */
    private GBusinessLocation mBusinessLocation;
    /**
     * When true, onCreateView adds a right margin to the location card.
     */
    private boolean mHasOnlyOneLocation;

    /**
     * Get the display hours for today given the daterange from {@link GBusinessLocation}.  The
     * daterange will be filtered and used for today if needed.
     */
    private void getLocationHours() {
        // Get today's date
        Calendar todayCalendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0 to 6, matching the
        // days and hours arrays, which both start with Sunday.
        int weekday = todayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Calendar.MONTH is zero-based; adding one gives 1 to 12, the same scale as the parsed
        // "MM" of each end date.
        int currentMonth = todayCalendar.get(Calendar.MONTH) + 1;
        int currentDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        String[] days = new String[]{
                getString(R.string.profile_shop_hours_sunday),
                getString(R.string.profile_shop_hours_monday),
                getString(R.string.profile_shop_hours_tuesday),
                getString(R.string.profile_shop_hours_wednesday),
                getString(R.string.profile_shop_hours_thursday),
                getString(R.string.profile_shop_hours_friday),
                getString(R.string.profile_shop_hours_saturday)
        };

        // Use the first daterange as the default
        // Cycle through the dateranges and if today is in or before the end date, then
        // we use that daterange
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // get(0) needs at least one range. The first range stays in use when no end date falls on
        // or after today, e.g. today 12-15 with end dates 06-30 and 11-01.
        GBusinessLocationDateRanges locationDateRanges = mBusinessLocation.getLocationDateRanges().get(0);
        // Only the month and day of each end date are compared; the year is ignored. Of the ranges
        // ending today or later, the one ending first is taken, whatever their order. For example,
        // today 10 March with end dates 06-30 then 03-20: 03-20 is taken.
        int earliestEnd = Integer.MAX_VALUE;
        for (GBusinessLocationDateRanges range : mBusinessLocation.getLocationDateRanges()) {
            try {
                // A range whose end date does not parse as yyyy-MM-dd is skipped, its stack trace
                // printed, and can never be chosen.
                Date currentDate = dateFormat.parse(range.getEndOn());
                String formattedDay = (String) DateFormat.format("dd", currentDate);
                String formattedMonth = (String) DateFormat.format("MM", currentDate);
                int day = Integer.parseInt(formattedDay);
                int month = Integer.parseInt(formattedMonth);
                // month * 100 + day orders the end dates within a year, e.g. 06-30 as 630.
                int end = month * 100 + day;
                if (end >= currentMonth * 100 + currentDay && end < earliestEnd) {
                    locationDateRanges = range;
                    earliestEnd = end;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Each entry reads just "Closed" when that day's open value equals "Closed", otherwise
        // "open-close"; the array order matches days.
        String[] hours = new String[]{
                locationDateRanges.getSundayOpen() + (locationDateRanges.getSundayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getSundayClose()),
                locationDateRanges.getMondayOpen() + (locationDateRanges.getMondayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getMondayClose()),
                locationDateRanges.getTuesdayOpen() + (locationDateRanges.getTuesdayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getTuesdayClose()),
                locationDateRanges.getWednesdayOpen() + (locationDateRanges.getWednesdayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getWednesdayClose()),
                locationDateRanges.getThursdayOpen() + (locationDateRanges.getThursdayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getThursdayClose()),
                locationDateRanges.getFridayOpen() + (locationDateRanges.getFridayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getFridayClose()),
                locationDateRanges.getSaturdayOpen() + (locationDateRanges.getSaturdayOpen().equals("Closed") ? "" : "-" + locationDateRanges.getSaturdayClose())
        };
        // The first line is always today, e.g. weekday 5 gives the Friday string and Friday's
        // hours.
        SpannableStringBuilder dateString = new SpannableStringBuilder(days[weekday] + "\n");
        SpannableStringBuilder hourString = new SpannableStringBuilder(hours[weekday] + "\n");
        // add stylistic display
        Typeface custom_font = ResourcesCompat.getFont(getActivity(), R.font.lato_bold);
        // Today's line gets the bold font and the colour before the other days are appended; any
        // RuntimeException from styling leaves the text unstyled but still shown.
        try {
            dateString.setSpan(new CustomTypefaceSpan("", custom_font), 0, dateString.length(), 0);
            dateString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.growit_lipstick_two)), 0, dateString.length(), 0);

            hourString.setSpan(new CustomTypefaceSpan("", custom_font), 0, hourString.length(), 0);
            hourString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.growit_lipstick_two)), 0, hourString.length(), 0);
        } catch (RuntimeException e) {
            // styling failures are ignored
        }

        // Appends the six following days, wrapping with modulo 7: for weekday 5 (Friday), i runs 6
        // to 11 and x gives 6, 0, 1, 2, 3, 4, so Saturday through Thursday.
        for (int i = weekday + 1, j = 1; j < 7; i++, j++) {
            int x = i % 7;
            dateString.append(days[x] + "\n");
            hourString.append(hours[x] + "\n");
        }

        // Both views get the same number of lines in the same day order, so each hour line sits
        // beside its day.
        mDateTextView.setText(dateString);
        mHourTextView.setText(hourString);
    }

    /**
     * Construct a new {@link ProfileBusinessFragment} instance with mBusinessLocation argument
     */
    public static ProfileBusinessFragment newInstance(GBusinessLocation businessLocation, boolean hasOneLocation) {
        // The location goes into the Bundle through putSerializable, so GBusinessLocation must be
        // Serializable.
        ProfileBusinessFragment fragment = new ProfileBusinessFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUSINESS_LOCATION, businessLocation);
        args.putBoolean(ARG_HAS_ONE_LOCATION, hasOneLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_business, container, false);
        // Binding comes first because every branch below writes to the bound views.
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            mBusinessLocation = (GBusinessLocation) getArguments().getSerializable(ARG_BUSINESS_LOCATION);
            mHasOnlyOneLocation = getArguments().getBoolean(ARG_HAS_ONE_LOCATION);
        }

        // getDimension returns the spacing in pixels, which the cast truncates to an int before it
        // becomes the card's right margin.
        if (mHasOnlyOneLocation) {
            // set right margins if only has one location
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardLinearLayout.getLayoutParams();
            layoutParams.rightMargin = (int) getActivity().getResources().getDimension(R.dimen.spacing_normal);
            mCardLinearLayout.setLayoutParams(layoutParams);
        }

        if (mBusinessLocation != null) {
            String location = mBusinessLocation.getAddress();
            String website = mBusinessLocation.getWebsite();
            String phone = mBusinessLocation.getPhone();

            // Each contact row is hidden when its value is null or empty; otherwise it shows the
            // text and gets a click listener that opens the matching intent.
            if (location == null || location.length() == 0) {
                mAddressLinearLayout.setVisibility(View.GONE);
            } else {
                mLocationTextView.setText(location);
                mAddressLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLocationSelected();
                    }
                });
            }

            if (website == null || website.length() == 0) {
                mWebsiteLinearLayout.setVisibility(View.GONE);
            } else {
                mWebsiteTextView.setText(website);
                mWebsiteLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWebsiteSelected();
                    }
                });
            }

            if (phone == null || phone.length() == 0) {
                mPhoneLinearLayout.setVisibility(View.GONE);
            } else {
                mPhoneTextView.setText(phone);
                mPhoneLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPhoneSelected();
                    }
                });
            }

            // Hours are drawn only when a location was supplied in the arguments.
            getLocationHours();
        }
        return rootView;
    }

    /**
     * Launches a new map intent for location
     */
    public void onLocationSelected() {
        // The 0,0 coordinates with a q parameter ask the map app to search the address; Uri.encode
        // keeps spaces and commas intact in the URI.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mBusinessLocation.getAddress()));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    /**
     * Launches a new phone intent
     */
    public void onPhoneSelected() {
        // ACTION_DIAL opens the dialer with the number filled in but places no call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mBusinessLocation.getPhone()));
        startActivity(callIntent);
    }

    /**
     * Launches a new browser intent
     */
    public void onWebsiteSelected() {
        String url = mBusinessLocation.getWebsite();
        if (!(url.startsWith("https://") || url.startsWith("http://"))) {
            url = "http://" + url;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }
}
