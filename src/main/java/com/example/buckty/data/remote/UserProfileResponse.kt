/*
 * Carries a user's profile and membership state: property names keep the payload's snake_case
 * keys, and every field is nullable except user_id and the four Boolean flags, which have no null
 * case.
 */
package com.example.buckty.data.remote

data class UserProfileResponse(
    val user_id: String,
    val email: String?,
    val full_name: String?,
    val avatar_url: String?,

    val is_paid: Boolean,
    val plan_type: String?,
    val membership_type: String?,

    val is_trial: Boolean,

    val trial_start: String?,
    val trial_end: String?,
    val membership_start: String?,
    val membership_end: String?,
    val next_billing_date: String?,

    val payment_price_id: String?,
    val payment_provider: String?,
    val payment_customer_id: String?,
    val payment_subscription_id: String?,

    val created_at: String?,
    val updated_at: String?,

    val has_selected_plan: Boolean,
    val is_privileged: Boolean
)
