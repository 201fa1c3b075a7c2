// ToM: the app's script library, put by the local content server at the head of each page it
// serves. It hands the page the bridges the app registers on the window, and holds the hooks of
// ToM.home that the app calls; a page replaces the hooks it wants to hear.
var ToM = {
    appContent: window.appContent,
    learner: window.learner,
    navigation: window.navigation,
    utils: window.utils,
    environment: window.environment,
    home: {
        beforeHomeDisplayed: function () {},
        onDataUpdated: function (type) {},
        beforeAppForeground: function () {},
        beforeAppBackground: function () {}
    }
};
