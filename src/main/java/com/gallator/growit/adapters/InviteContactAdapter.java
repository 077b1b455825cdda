/*
 * Shows contacts in a sticky-header list, grouped under one-letter headings, with an invite button
 * on each row whose image follows the contact's invited flag. setContacts rebuilds mSections from
 * a flat list and asks the base class to refresh. Every count and bind callback then reads
 * mSections by section and item index. Button taps go to the InviteListener given at construction,
 * which may be null. Every section has a header and none has a footer.
 */
package com.gallator.growit.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallator.growit.R;
import com.gallator.growit.model.contacts.Contact;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import org.zakariya.stickyheaders.SectioningAdapter;

public class InviteContactAdapter extends SectioningAdapter {
    private static final String TAG = "InviteContactAdapter";

    List<Contact> mContacts;

    /**
     * Rebuilt by setContacts; section order and the order of contacts inside a section follow the
     * input list.
     */
    ArrayList<Section> mSections = new ArrayList<>();

    /**
     * One heading and the contacts under it; title is always a single character.
     */
    private class Section {
        String title;
        ArrayList<Contact> contacts = new ArrayList<>();
    }

    public interface InviteListener {
        void onIviteButtonClicked(Contact contact);
    }

    InviteListener mInviteListener;

    public InviteContactAdapter(InviteListener inviteListener){
        this.mInviteListener = inviteListener;
    }

    @Override
    public int getNumberOfSections() {
        return mSections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return mSections.get(sectionIndex).contacts.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contacts_contact, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contacts_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public SectioningAdapter.GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        // The ghost header is a bare view of full width and wrapping height with no content of its
        // own.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewholder, int sectionIndex, int headerType) {
        // The cast below holds because onCreateHeaderViewHolder only creates this adapter's
        // HeaderViewHolder.
        Section section = mSections.get(sectionIndex);
        ((HeaderViewHolder) viewholder).titleTextView.setText(section.title);
    }

    @Override
    public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder itemViewHolder, int sectionIndex, int itemIndex, int itemType) {
        Section section = mSections.get(sectionIndex);
        final ItemViewHolder viewHolder = (ItemViewHolder) itemViewHolder;

        // The last row of a section hides its divider: with 3 contacts, index 2 gives GONE and
        // indexes 0 and 1 give VISIBLE. Both branches set visibility because holders are recycled
        // across rows.
        if (itemIndex + 1 == section.contacts.size()) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        final Contact contact = section.contacts.get(itemIndex);
        viewHolder.nameTextView.setText(contact.getDisplayName());

        Context context = viewHolder.inviteImageView.getContext();


        // The image is chosen on every bind, so a recycled row never keeps the previous contact's
        // invited state.
        Drawable drawable = ContextCompat.getDrawable(context,
                contact.isInvited() ? R.drawable.invited_button : R.drawable.invite_button);
        viewHolder.inviteImageView.setImageDrawable(drawable);

        // A new listener is attached on each bind and captures this row's contact, so a tap
        // reports the contact bound last; the listener field is checked for null only at tap time.
        viewHolder.inviteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInviteListener != null) {
                    mInviteListener.onIviteButtonClicked(contact);
                }
            }
        });
    }

    /**
     * Groups contacts by runs of equal first character, so the list should already be ordered by
     * that character: first characters A, A, B, A give sections A(2), B(1), A(1). Contacts whose
     * first character is 0 are dropped, and an empty list leaves no sections.
     */
    public void setContacts(List<Contact> contacts) {
        mContacts = contacts;
        mSections.clear();

        char lastFirstCharInList = 0;
        Section mLastSection = null;

        for (Contact c : contacts) {
            char firstChar = c.getFirstChar();
            if(firstChar == 0){
                continue;
            }

            // A new character closes the open section and starts another titled with that
            // character.
            if (firstChar != lastFirstCharInList) {
                if (mLastSection != null) {
                    mSections.add(mLastSection);
                }
                lastFirstCharInList = firstChar;
                mLastSection = new Section();
                mLastSection.title = String.valueOf(lastFirstCharInList);
            }

            mLastSection.contacts.add(c);
        }

        // The loop adds a section only when the next one starts, so the last open section is added
        // here; mLastSection is still null only when no contact was kept.
        if (mLastSection != null) {
            mSections.add(mLastSection);
        }

        notifyAllSectionsDataSetChanged();
    }


    class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

        TextView titleTextView;

        HeaderViewHolder(View itemView) {

            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        }
    }

    class ItemViewHolder extends SectioningAdapter.ItemViewHolder {

        TextView nameTextView;
        ImageView inviteImageView;
        View dividerView;

        ItemViewHolder(View itemView) {

            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.ambassadorText);
            inviteImageView = (ImageView) itemView.findViewById(R.id.invite_button);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
