package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.events.IActionManager;
import com.torrazo.unipaas.management.gui.MgControlBase;

// This class manages actions which are enabled/disabled by currently selected part (control\task)
public class ActionManager implements IActionManager {
    public static int[] actEnabled = {
            13, 14, 30, 31, 32, 189, 33, 62, 63, 68, 69, 70, 75, 275, 71, 155, 156, 157, 242,
            245, 249, 250, 301, 302, 303, 304, 293, 294, 295, 393, 409, 410, 420, 432, 539, 28, 545, 268, 544, 387, 529,
            377, 555, 564, 568, 569, 572
    };

    // Menu items in this list are enabled when opening MDI.
    public static int[] actMDIFrameEnabled = {13, 14, 156, 249, 250, 28, 569};

    private static int[] actEditing = {1, 4, 5, 6, 7, 9, 10, 43, 44, 47, 48, 59, 60, 180, 286};

    private static int[] actMLE = {49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 61, 113};

    private static int[] actRichEdit = {256, 257, 258, 216, 215, 255, 214, 213};

    private static int[] actTree = {378, 379, 383, 384, 385, 386};

    private static int[] actNavigation = {64, 66, 72, 65, 67, 73};

    private static int[] _actPaste = {240}; // check paste only

    private Task _parentTask;
    private int _numerator;
    private boolean[] _actState;
    private int[] _actCount;

    public ActionManager(Task parent) {
        _parentTask = parent;
        _numerator = 0;
        // one slot per action id
        _actState = new boolean[575];
        _actCount = new int[575];
    }

    // Sets the action state; the task's menu is updated only when the state changes
    @Override
    public void enable(int act, boolean enable) {
        // The old state is read before the write, so the menu is updated only on a real change.
        int changed = _actState[act] != enable ? 1 : 0;
        _actState[act] = enable;

        // Every enable call takes the next numerator value, even when the action is already
        // enabled. A higher count means more recently enabled, and 0 means never enabled.
        // Disabling keeps the old count.
        if (enable == true) {
            _numerator++;
            _actCount[act] = _numerator;
        }

        if (changed == 1) {
            _parentTask.enableActionMenu(act, enable);
        }
    }

    @Override
    public boolean isEnabled(int act) {
        return _actState[act];
    }

    /**
     * Example: enabling 13, then 14, then 13 again leaves 13 with count 3 and 14 with count 2.
     */
    @Override
    public int getActCount(int act) {
        return _actCount[act];
    }

    // if onlyIfChanged is true, an action is set only if its state differs from enable
    // if onlyIfChanged is false, the action is always set
    @Override
    public void enableList(int act[], boolean enable, boolean onlyIfChanged) {
        // With onlyIfChanged false, actions that are already enabled still get a fresh count.
        for (int i = 0; i < act.length; i++) {
            int iAct = act[i];
            if ((!onlyIfChanged) || (_actState[iAct] != enable))
                enable(iAct, enable);
        }
    }

    // Convenience method to enable/disable editing actions
    @Override
    public void enableEditingActions(boolean enable) {
        enableList(actEditing, enable, false);
    }

    // Convenience method to enable/disable report viewer editing actions
    @Override
    public void enableMLEActions(boolean enable) {
        enableList(actMLE, enable, false);
    }

    // Convenience method to enable richEdit actions
    @Override
    public void enableRichEditActions(boolean enable) {
        enableList(actRichEdit, enable, false);
    }

    @Override
    public void enableTreeActions(boolean enable) {
        enableList(actTree, enable, false);
    }

    // Convenience method to enable navigation actions
    @Override
    public void enableNavigationActions(boolean enable) {
        enableList(actNavigation, enable, false);
    }

    // Convenience method to enable/disable the paste action: enabled only for a modifiable
    // text or tree edit control while the clipboard has content
    @Override
    public void checkPasteEnable(MgControlBase ctrl) throws Exception
    {
        boolean enable = false;

        // The clipboard is read only when the control checks pass.
        if (ctrl != null && ctrl.isTextOrTreeEdit() && ctrl.isModifiable() && Manager.clipboardRead() != null)
            enable = true;

        // Passing true means a repeated check with the same outcome neither restamps the paste
        // count nor updates the menu.
        enableList(_actPaste, enable, true);
    }
} // class ActionManager
