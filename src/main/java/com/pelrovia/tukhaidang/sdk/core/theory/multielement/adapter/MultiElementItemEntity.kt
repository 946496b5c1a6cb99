/*
 * Marker type for items that can go into the provider-based multi-type adapter.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.multielement.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

interface MultiElementItemEntity : MultiItemEntity {

}
