package com.torrovo.new_style.ptm;

import com.torrovo.new_style.NewNotificationDetail;

/**
 * A notification opened from the notifications list; read-only, since its rows carry no id to edit.
 */
public class NewNotificationDetailEdit extends NewNotificationDetail {
}
