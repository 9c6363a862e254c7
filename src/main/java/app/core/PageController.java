/*
 * Contract for a page that exposes a presenter, layout and navigator, binds, unbinds and releases
 * screen sessions, and shows or hides item lists; the defaults ignore visibility changes and
 * events, report the page as enabled and start in the initial state.
 */
package app.core;

import java.util.ArrayList;

public interface PageController extends app.screen.ScreenHost {
    @Override
    default app.screen.Screen getScreen() {
        return getPresenter();
    }

    void bindSession(app.screen.Session session);

    default void setVisible(boolean visible) {
    }

    default boolean isEnabled() {
        return true;
    }

    Presenter getPresenter();

    default void onEvent(PageState event) {
    }

    Layout getLayout();

    Navigator getNavigator();

    default PageState getDefaultState() {
        return States.INITIAL;
    }

    void unbindSession(app.screen.Session session);

    void setListener(app.page.PageListener listener);

    void showItems(ArrayList items);

    void releaseSession(app.screen.Session session);

    void hideItems(ArrayList items);
}
