package app.adapter;

import androidx.fragment.app.Fragment;

/**
 * The drawer's menu fragment, placed in menuContainer by BaseDrawerActivity's DEFAULT mode. No
 * page uses that mode (PAGE_Webview has no drawer), so it carries no views of its own.
 */
public class NavigationFragment extends Fragment {
}
