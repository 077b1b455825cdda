package com.gallator.growit.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.adapters.InviteContactAdapter;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.ionapi.AmbassadorEvent;
import com.gallator.growit.model.contacts.Contact;
import com.gallator.growit.model.contacts.ContactCollectionItem;
import com.gallator.growit.utility.DialogFactory;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Fragment listing the device contacts that can be invited.
 */
public class InviteContactFragment extends BaseSessionFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    // log identifier
    private static final String TAG = InviteContactFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    // search box
    @BindView(R.id.search_layout)
    RelativeLayout mSearchLayout;
    @BindView(R.id.search_view)
    SearchView mSearchView;

    // empty state views
    @BindView(R.id.contact_list_empty_state) RelativeLayout mEmptyStateContainer;

    // progress indicator holder is FrameLayout that wraps ProgressBar
    @BindView(R.id.progressbar_holder) FrameLayout mProgressbarHolder;

    /**
     * Adapter backing the recycler view data set.
     */
    private InviteContactAdapter mAdapter;

    /**
     * Message shown when inviting a contact.
     */
    private String mShareMessage;

    /**
     * List of contacts from the device address book.
     */
    private List<Contact> mContacts;

    /**
     * String tracks search filter criteria when user enters text into search field.
     */
    private String mSearchString;

    public InviteContactFragment() {
    }

    /**
     * Loads contacts at once if READ_CONTACTS is granted. Otherwise it only requests the
     * permission, with request code PERMISSIONS_REQUEST_READ_CONTACTS, and loads nothing here.
     */
    private void checkContactPermissions() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, Constants.PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            getContacts();
        }
    }

    /**
     * The progress shown here is hidden in onLoadFinished once the contacts are parsed.
     */
    private void getContacts() {
        mProgressbarHolder.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Call ambassador invitation API to send an email invite.
     *
     * @param contact to invite through email
     * @param item object with contact's email, display text, etc
     */
    private void inviteEmail(final Contact contact, final ContactCollectionItem item) {
        AmbassadorEvent ambassadorEvent = new AmbassadorEvent(item.getValue());
        LoadBuilder requestBuilder = Ion.with(getActivity());
        requestBuilder.load("POST", "https://profiles.plantapp.example/api/v18/ambassador_invitations");
        ((Builders.Any.B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())
                .setJsonObjectBody(ambassadorEvent.createJsonObject()).asJsonObject().setCallback((error, payload) -> {
            // The reply can arrive after the screen was recreated; the old fragment is then gone.
            if (!isAdded()) {
                return;
            }
            // The caller showed the progress bar before the request, and it is hidden here on
            // every outcome.
            mProgressbarHolder.setVisibility(View.GONE);
            // A transport error or a missing payload shows the generic invite error.
            if (error != null || payload == null) {
                DialogFactory.showErrorMessage(getString(R.string.ambassador_invite_email_error), getContext());
            } else if (payload.has("message")) {
                ErrorDialog.newInstance(payload.get("message").getAsString(), "Error").show(getChildFragmentManager(), ErrorDialog.getTAG());
            } else {
                DialogFactory.displayToast(getString(R.string.ambassador_invite_email_success));
                // Only a reply without "message" marks the contact invited and refreshes all
                // sections.
                contact.setInvited(true);
                mAdapter.notifyAllSectionsDataSetChanged();
            }
        });
    }

    /*
     * Display contacts that match search filter criteria.
     */
    private void searchContacts() {
        // A null or empty filter does nothing. The query listener sets it only for queries longer
        // than one character.
        if (mSearchString == null || mSearchString.length() <= 0) {
            return;
        }
        // dismiss keyboard and show progressbar
        if (getActivity() instanceof BaseSessionActivity) {
            ((BaseSessionActivity) getActivity()).dismissSoftKeyboard();
        }
        mProgressbarHolder.setVisibility(View.VISIBLE);
        // filter contacts
        AsyncTask<Void, Void, List<Contact>> task = new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(Void... params) {
                // Filtering runs off the main thread over mContacts, which must be non-null. That
                // holds only after a load finished with no filter active.
                List<Contact> filteredContacts = new ArrayList<>();
                for (Contact contact : mContacts) {
                    if (contact.nameContains(mSearchString)) {
                        filteredContacts.add(contact);
                    }
                }
                return filteredContacts;
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                // Only the filtered list is shown, while mContacts keeps the full list so closing
                // the search can restore it.
                mAdapter.setContacts(contacts);
                toggleEmptyState(contacts.isEmpty());
                mProgressbarHolder.setVisibility(View.GONE);
            }
        };
        task.execute();
    }

    /**
     * Toggle empty state in recycler view and empty state container view
     * depending on whether there is data to display.
     */
    private void toggleEmptyState(boolean isEmpty) {
        mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mEmptyStateContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No selection is given, so every device contact row is returned, ordered by the primary
        // sort key.
        return new CursorLoader(getActivity(),
                ContactsContract.Contacts.CONTENT_URI,
                Contact.LIST_PROJECTION,
                null, null,
                ContactsContract.Contacts.SORT_KEY_PRIMARY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_contact_list, container, false);
        ButterKnife.bind(this,view);
        // Share text, a blank line, then the share URL, the same as the other invite tabs.
        mShareMessage = SessionManager.getAmbassadorShareText()
                + "\n\n"
                + SessionManager.getAmbassadorShareUrl();
        // hide search bar
        mSearchLayout.setVisibility(View.GONE);
        // set the adapter
        mAdapter = new InviteContactAdapter(new InviteContactAdapter.InviteListener() {
            @Override
            public void onIviteButtonClicked(final Contact contact) {
                // Contacts with no contact items get an error message instead of the dialog.
                if (contact.getContactCollectionItems(getActivity().getContentResolver()).size() > 0) {
                    final ContactInviteDialogFragment dialogFragment = ContactInviteDialogFragment.newInstance(contact);
                    dialogFragment.setListener(new ContactInviteDialogFragment.ContactInviteDialogListener() {
                        @Override
                        public void onContactItemSelected(Contact contact, ContactCollectionItem item) {
                            // dismiss the dialog when done
                            dialogFragment.dismiss();
                            // An EMAIL invite goes through the server and marks the contact only
                            // on success. A PHONE invite hands off to SMS and marks the contact at
                            // once. Other types do nothing.
                            switch(item.getContactType()) {
                                case EMAIL:
                                    mProgressbarHolder.setVisibility(View.VISIBLE);
                                    inviteEmail(contact, item);
                                    break;
                                case PHONE:
                                    Share.inviteSMS(item.getValue(), mShareMessage);
                                    contact.setInvited(true);
                                    mAdapter.notifyAllSectionsDataSetChanged();
                                    break;
                            }
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), "InviteDialog");
                } else {
                    DialogFactory.showErrorMessage(getString(R.string.ambassador_invite_no_contact_method), getContext());
                }
            }
        });

        // set up the recycler view
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setAdapter(mAdapter);

        // request permissions and load contacts
        checkContactPermissions();

        // SearchView OnCloseListener is called only after user taps
        // the X icon in search view
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // clear any search filter
                Log.d(TAG, "SearchView onClose");
                // Restores the full list only if a filter was set. Returning false keeps the
                // SearchView's default close handling.
                if (mSearchString != null) {
                    mSearchString = null;
                    if (mContacts != null) {
                        mAdapter.setContacts(mContacts);
                        toggleEmptyState(mContacts.isEmpty());
                    }
                }
                return false;
            }
        });

        // SearchView listener receives callbacks when the search field gains
        // or loses keyboard focus
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "Focus did change " + (hasFocus ? "true" : "false"));
            }
        });

        // SearchView listener receives query submit and text change callbacks
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries of zero or one character are ignored. Returning true reports the submit
                // as handled.
                if (query.length() > 1) {
                    Log.d(TAG, "Perform search for " + query);
                    mSearchString = query;
                    searchContacts();
                }
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never filters; only submit does.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.d(TAG, "Loader cursor data returned");

        // The resolver is fetched on the main thread and passed in with the cursor.
        AsyncTask<Object, Void, List<Contact>> task = new AsyncTask<Object, Void, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(Object... args) {
                Cursor cursor =  (Cursor) args[0];
                ContentResolver resolver = (ContentResolver) args[1];
                // The loader owns the cursor and hands it again when the view is recreated, so it
                // is read from its start and left open.
                cursor.moveToPosition(-1);
                List<Contact> contacts = Contact.getContactsFromCursor(cursor, resolver);
                return contacts;
            }
            @Override
            protected void onPostExecute(List<Contact> contacts) {
                toggleEmptyState(contacts.isEmpty());
                mAdapter.setContacts(contacts);
                // hide progress
                mProgressbarHolder.setVisibility(View.GONE);
                // save this list to mContacts only if search filter is not active
                if (mSearchString == null) {
                    mContacts = contacts;
                }
            }
        };
        task.execute(cursor, getActivity().getContentResolver());

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "Loader reset");
    }
}
