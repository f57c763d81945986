package com.milavan.yide.ui.adapter

import top.sydedor.core.model.pojo.Activities

/**
 * The user's own activities, shown and opened like the rows of the activity tab.
 */
class MyActivitAdapter(activities: List<Activities>) : ActivitBaseFragAdapter(activities)
