// { "framework": "Vue" }
// shopCarts.js: the bundle of this tab, shipped with the app until the server sends a newer one.
