package com.selsatix.task.utils;

import com.selsatix.task.model.QuickDateConfig;
import com.selsatix.task.model.QuickDateModel;

import java.util.List;

public final class QuickDateConfigUtils {

    /** The slots of each mode, as DefaultQuickDateConfigFactory builds them. */
    private static final int SLOTS = 6;

    private QuickDateConfigUtils() {
    }

    /**
     * Whether the date dialog can show this config: a mode, and six options with a type in each
     * mode. A config read from JSON may lack any of them.
     */
    public static boolean isValid(QuickDateConfig config) {
        return config != null && config.getMode() != null && isValid(config.getBasicModels())
                && isValid(config.getAdvanceModels());
    }

    private static boolean isValid(List<QuickDateModel> models) {
        if (models == null || models.size() != SLOTS) {
            return false;
        }
        for (QuickDateModel model : models) {
            if (model == null || model.getType() == null) {
                return false;
            }
        }
        return true;
    }
}
