/*
 * Wraps the EssentialServiceModuleImpl constructor in Kotlin's seven-argument function type, so
 * module construction can be passed around as a function value. invoke forwards its arguments
 * unchanged and in the same order, and it builds a new module on every call. The factory itself
 * keeps no state.
 */
package io.embrace.android.embracesdk;

import io.embrace.android.embracesdk.injection.CoreModule;
import io.embrace.android.embracesdk.injection.EssentialServiceModule;
import io.embrace.android.embracesdk.injection.EssentialServiceModuleImpl;
import io.embrace.android.embracesdk.injection.SystemServiceModule;
import io.embrace.android.embracesdk.worker.WorkerThreadModule;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function7;

/**
 * Creates an EssentialServiceModule from its dependencies. A single shared instance is exposed.
 */
public final class EssentialServiceModuleFactory implements Function7<CoreModule,
    SystemServiceModule,
    WorkerThreadModule,
    BuildInfo,
    String,
    Boolean,
    Function0,
    EssentialServiceModule> {

    /**
     * The only instance there can be, because the constructor is private.
     */
    public static final EssentialServiceModuleFactory INSTANCE = new EssentialServiceModuleFactory();

    private EssentialServiceModuleFactory() {

    }

    /**
     * Each call returns a new EssentialServiceModuleImpl; the parameter order must match the
     * Function7 type arguments.
     */
    @Override
    public EssentialServiceModule invoke(
        CoreModule coreModule,
        SystemServiceModule systemServiceModule,
        WorkerThreadModule workerThreadModule,
        BuildInfo buildInfo,
        String appId,
        Boolean endpointConfigured,
        Function0 activityProvider
    ) {
        return new EssentialServiceModuleImpl(
            coreModule,
            systemServiceModule,
            workerThreadModule,
            buildInfo,
            appId,
            endpointConfigured,
            activityProvider
        );
    }
}
