/*
 * Fragment for the second manual page. It inflates the shared fragment_manual_page layout, sets
 * the title to manual_page2_title, and loads the norralix1_manual_page2 drawable into a PhotoView,
 * which lets the user zoom the image. The other page fragments differ only in these two resources.
 */
package co.kr.norralix.manual;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.kr.norralix.R;

import com.github.chrisbanes.photoview.PhotoView;

public class ManualPage2Fragment extends Fragment {

    public static ManualPage2Fragment newInstance(String param1) {
        return new ManualPage2Fragment();
    }

    public ManualPage2Fragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_manual_page, container, false);

        TextView tvTitle = view.findViewById(R.id.manual_title);
        tvTitle.setText(getResources().getString(R.string.manual_page2_title));

        PhotoView imageView = view.findViewById(R.id.manual_image);

        imageView.setImageResource(R.drawable.norralix1_manual_page2);

        return view;
    }

}
