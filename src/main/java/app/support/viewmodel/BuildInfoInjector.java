/*
 * Writes a view model's buildInfo field directly, as QrCodeViewModelFactory.get does after
 * construction.
 */
package app.support.viewmodel;

import app.build.BuildInfo;

public final class BuildInfoInjector {
    public static void injectBuildInfo(BaseSupportViewModel viewModel, BuildInfo buildInfo) {
        viewModel.buildInfo = buildInfo;
    }
}
