/*
 * newInstance stores the current name in the arguments, and onCreateView fills the input from
 * them. Confirm posts the trimmed name as an UpdateEvent on the default EventBus, then pops this
 * fragment from the parent's back stack. Cancel only pops it.
 */
package com.talririo.smartcall.activity.ai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.UpdateEvent;

import org.greenrobot.eventbus.EventBus;

/** Edits a person's name; confirm posts UpdateEvent with the new name and closes. */
public class NewEditFaceNameFragment extends Fragment {

    public static NewEditFaceNameFragment newInstance(String name) {
        NewEditFaceNameFragment fragment = new NewEditFaceNameFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_face_name, container, false);
        EditText input = view.findViewById(R.id.edit_name);
        // The arguments must be present, so the fragment has to be created through newInstance.
        input.setText(getArguments().getString("name"));
        view.findViewById(R.id.edit_cancel).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        view.findViewById(R.id.edit_confirm).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            // A blank name does nothing and leaves the editor open; "  " trims to "" and returns
            // here.
            if (TextUtils.isEmpty(name)) return;
            EventBus.getDefault().post(new UpdateEvent(name));
            getParentFragmentManager().popBackStack();
        });
        return view;
    }
}
