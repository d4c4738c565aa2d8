/*
 * Fragment that shows the name and password last passed to signUpInfo, with an OK button that
 * finishes the host activity. The pair lives in static fields, so signUpInfo must be called before
 * the fragment is shown. Each onCreateView, including one after recreation, reads whatever was
 * stored last.
 */
package com.brivovex.sdk.union.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;

/**
 * Shows the account the page has just registered (stored by signUpInfo).
 */
public class SignUpPromptFragment extends Fragment {
    private static String userName;
    private static String password;

    public static void signUpInfo(String name, String pwd) {
        userName = name;
        password = pwd;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getActivity(), "yw_sign_up_prompt"), container, false);
        ((TextView) view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_name"))).setText(userName);
        ((TextView) view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_pwd"))).setText(password);
        view.findViewById(UIManager.getID(getActivity(), "yw_sign_up_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity rather than removing the fragment closes the whole
                // ActivityContainer screen.
                getActivity().finish();
            }
        });
        return view;
    }
}
