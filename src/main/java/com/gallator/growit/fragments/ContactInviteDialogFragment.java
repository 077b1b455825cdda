/*
 * Shows a bottom sheet that lists each item of a contact passed in through the fragment arguments,
 * and reports the tapped item to a listener. newInstance stores the serializable contact under
 * ARG_CONTACT, and onCreateView reads it back. For each item it inflates a divider and a text row,
 * and gives the row its list position as its view id. The shared click listener turns that id back
 * into an index into contactItems, so row order and list order must match. Taps are only reported
 * after setListener has been called; the cancel card just dismisses the sheet.
 */
package com.gallator.growit.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gallator.growit.R;
import com.gallator.growit.model.contacts.Contact;
import com.gallator.growit.model.contacts.ContactCollectionItem;

import java.util.List;

public class ContactInviteDialogFragment extends BottomSheetDialogFragment {

    // Logging
    private static final String TAG = ContactInviteDialogFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the contact and onCreateView reads it back.
     */
    private static final String ARG_CONTACT = "contact";

    // Binds
    @BindView(R.id.contacts_linear_layout)
    LinearLayout contactsLayout;
    @BindView(R.id.card_view_cancel)
    CardView cancelCardView;

    // Values
    private ContactInviteDialogListener listener;
    private Contact contact;
    /**
     * The list the rows are built from; each row's view id is its position in this list.
     */
    private List<ContactCollectionItem> contactItems;

    /**
     * Set through setListener; receives both the whole contact and the one item that was tapped.
     */
    public interface ContactInviteDialogListener {
        void onContactItemSelected(Contact contact, ContactCollectionItem contactItem);
    }

    public static ContactInviteDialogFragment newInstance(Contact contact) {
        Bundle args = new Bundle();
        ContactInviteDialogFragment fragment = new ContactInviteDialogFragment();
        args.putSerializable(ARG_CONTACT, contact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On M and above the sheet uses the app's bottom-sheet theme. Older versions fall
        // back to the superclass dialog.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new BottomSheetDialog(getContext(), R.style.AppBottomSheetDialogTheme);
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create view
        View view = inflater.inflate(R.layout.fragment_invite_contact_dialog, container, false);
        ButterKnife.bind(this, view);

        // Create linear layout views
        int index = 0;
        // Divider height in pixels, truncated from the float dimension value.
        int dividerHeight = (int)getResources().getDimension(R.dimen.ambassador_invite_dialog_divider_height);
        // Expects the arguments that newInstance sets; the contact and its item list are cached in
        // fields for the click listener.
        contact = (Contact) getArguments().getSerializable(ARG_CONTACT);
        contactItems = contact.getContactItems();
        for (ContactCollectionItem contactItem : contactItems) {
            // Add divider
            View dividerView = inflater.inflate(R.layout.item_contact_invite_divider, null);
            // The divider is inflated with no parent, so its full-width, fixed-height params are
            // applied by hand here.
            dividerView.setLayoutParams(new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, dividerHeight));

            // Add contact item
            TextView itemTextView = (TextView)inflater.inflate(R.layout.item_contact_invite_text_view, null);
            // The id doubles as the item's position: the third item gets id 2, which the click
            // listener resolves to contactItems.get(2).
            itemTextView.setId(index);
            // Row text is the item's localized label, a colon and its value; for example, a label
            // of "Email" gives "Email: " followed by the value.
            itemTextView.setText(getResources().getString(contactItem.getLabelResourceId()) + ": " + contactItem.getValue());
            itemTextView.setOnClickListener(contactItemClickListener);

            // Add items to layout
            contactsLayout.addView(dividerView);
            contactsLayout.addView(itemTextView);

            index++;
        }

        // Set invite cancel
        cancelCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Return
        return view;
    }

    /**
     * Ignores clicks whose id is negative or past the end of the list, and does nothing while no
     * listener has been set.
     */
    public View.OnClickListener contactItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId();
            if (index > -1) {
                if (contactItems != null && index < contactItems.size()) {
                    if (listener != null) {
                        listener.onContactItemSelected(contact, contactItems.get(index));
                    }
                }
            }
        }
    };

    public void setListener(ContactInviteDialogListener listener) {
        this.listener = listener;
    }
}
