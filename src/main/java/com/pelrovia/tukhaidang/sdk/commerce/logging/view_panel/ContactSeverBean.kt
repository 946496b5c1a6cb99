package com.pelrovia.tukhaidang.sdk.commerce.logging.view_panel

/**
 * One customer-service contact of /kknewsconfiguration: an icon URL and the text to copy.
 */
class ContactSeverBean(var images: String? = null, var description: String? = null)

/**
 * The /kknewsconfiguration data: the contacts and a note shown above them.
 */
class ContactSeverBeanWrapper(var list: List<ContactSeverBean>? = null, var content: String? = null)
