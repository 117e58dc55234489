package ik

import aa.RouteRequest
import android.content.Context
import billing.BillingClient
import com.teltatra.framework.page.TitledPage
import com.teltatra.novel.R
import da.PageHolder
import uh.DensityUtils

/** The purchases page: what the app store says was bought. */
class PurchasePage(context: Context, holder: PageHolder, request: RouteRequest) :
    TitledPage(holder, request.pageUrl, DensityUtils.getString(R.string.purchases_title),
        BillingClient.queryPurchases().ifEmpty { listOf(DensityUtils.getString(R.string.purchases_none)) })
