package privacy

import app.overview.model.MainModel

/** The feature is open and both the privacy statement and network use were agreed. */
fun isPrivacyAccepted(): Boolean = MainModel.isPrivacyAccepted()
