/*
 * Shows five hard-coded server base addresses. When one is tapped, it is saved with "api" appended
 * as the environment preference that EnvironmentAdapter reads, then local state is wiped and the
 * host activity closes. The wipe clears the database through the auth manager and removes the
 * contents of a "centros" folder on external storage, so the next start has no data from the
 * previous server.
 */
package com.fenvalia.centroshealth.ui.more.environment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.earlylook.R;

import java.io.File;

/**
 * Fragment to display the list of server environments the app can switch to.
 *
 */
public class EnvironmentFragment extends BaseFragment {
    private ListView listView;
    /**
     * Filled in onCreateView; the adapter and the click handler both index this same array, so a
     * tapped position maps to the entry shown.
     */
    private String[] arr = new String[5];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.environment_layout, null);
        listView = (ListView) view.findViewById(android.R.id.list);

        arr[0] = "https://203.0.113.10/";
        arr[1] = "https://203.0.113.11/";
        arr[2] = "https://203.0.113.12/";
        arr[3] = "https://www.app-production.example/";
        arr[4] = "https://203.0.113.14/";

        EnvironmentAdapter environmentAdapter = new EnvironmentAdapter(getActivity(),
                R.layout.environment_list_item, arr);

        listView.setAdapter(environmentAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                SharedPreferences.Editor editor = getActivity()
                        .getSharedPreferences("network_preff", 0).edit();
                editor.putString("environmentKey", arr[position] + "api");
                // apply writes to disk asynchronously, but the in-memory value updates at once, so
                // later reads in this process see the new environment.
                editor.apply();
                switchEnvironment();
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.action_title_environment));
    }

    private void switchEnvironment() {
        // The steps run in order: loading indicator, database clear, file removal, then finish, so
        // the activity closes only after the wipe calls return.
        showLoadingView(false, null);
        ApiManager.getInstance().getAuthManager().clearAllDataFromDb();
        deleteDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/centros"));
        getActivity().finish();
    }

    /**
     * Removes everything beneath dir depth-first, emptying each subdirectory before deleting it
     * because File.delete fails on a non-empty directory; dir itself is kept. listFiles returns
     * null when dir is missing or not a directory, which ends the recursion.
     */
    public void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory() && file.exists()) {
                    deleteDir(file);
                }
                file.delete();
            }
        }
    }

    @Override
    public String getAnalyticsCategory() {
        return "More";
    }
}
