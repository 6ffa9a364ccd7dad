package jetbrains.youtrack.api.l10n

import jetbrains.mps.internationalization.runtime.Localizer
import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Stand-in for the host's localizer bean.
 */
val localizer: Localizer
    get() = ServiceLocator.getBean("localizer") as Localizer
