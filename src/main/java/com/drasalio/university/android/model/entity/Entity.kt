package com.drasalio.university.android.model.entity

import com.drasalio.university.android.model.material.Result

/**
 * A page of the content server looked up by its title.
 */
class Entity(val result: Result?)
