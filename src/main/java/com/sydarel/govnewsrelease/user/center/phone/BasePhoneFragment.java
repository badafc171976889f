/*
 * Base for the steps of the phone-change flow. newInstance maps a step number to a concrete
 * fragment and stores that number in its arguments. onCreate reads the number back into
 * sectionNumber, and notifySectionDone reports it to the host activity. onAttach requires the host
 * to implement OnFragmentInteractionListener. onDetach drops that reference, so a report made
 * after detach does nothing.
 */
package com.sydarel.govnewsrelease.user.center.phone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BasePhoneFragment extends Fragment {

    // Container Activity must implement this interface
    public interface OnFragmentInteractionListener {
        /**
         * Notify the activity that the section is done.
         *
         * @param curStep The current section number.
         */
        void onSectionChanged(int curStep);
    }

    /**
     * Stays 0 unless arguments carrying "section_number" were set, as newInstance does.
     */
    protected int sectionNumber;
    private OnFragmentInteractionListener listener;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static BasePhoneFragment newInstance(int sectionNumber) {
        BasePhoneFragment fragment;

        // Step 2 gives Phone2Fragment, and any number other than 1 or 2 gives Phone3Fragment.
        switch (sectionNumber) {
            case 1:
                fragment = null;
                break;

            case 2:
                fragment = new Phone2Fragment();
                break;

            default:
                fragment = new Phone3Fragment();
                break;
        }

        Bundle args = new Bundle();
        // This key must match the one onCreate reads back.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reports this fragment's own step; the host decides which step follows.
     */
    public void notifySectionDone() {
        if (listener != null) {
            listener.onSectionChanged(sectionNumber);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sectionNumber = getArguments().getInt("section_number");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
