package container;

import android.app.Fragment;
import android.view.ViewGroup;

import com.vivo.turbo.core.template.WebTemplate;
import com.vivo.turbo.core.template.WebTemplateManager;

import java.util.ArrayList;

/**
 * Headless fragment of an activity that holds the templates attached to its content; when the
 * activity goes, the templates are taken out of it.
 */
public class TemplateContainerFragment extends Fragment {
    private final ArrayList<WebTemplate> templates = new ArrayList<>();

    public void attach(ViewGroup container, WebTemplate template) {
        // A template attached again is kept once. The container is not stored.
        if (!templates.contains(template)) {
            templates.add(template);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Walks a copy, so the list can change while templates are removed without breaking the
        // loop.
        for (WebTemplate template : new ArrayList<>(templates)) {
            WebTemplateManager.getInstance().removeTemplateFromContainer("activityDestroy", template);
        }
        // Cleared after removal, so this fragment keeps no template past its destroy.
        templates.clear();
    }
}
