// Run in the link form's page: its title, description, picture and canonical address as JSON.
(function () {
    function meta(selector) {
        var element = document.querySelector(selector);
        return element ? (element.getAttribute("content") || element.getAttribute("href")) : null;
    }
    return JSON.stringify({
        title: meta('meta[property="og:title"]') || document.title,
        description: meta('meta[name="description"]') || meta('meta[property="og:description"]'),
        siteName: meta('meta[property="og:site_name"]') || location.hostname,
        canonicalUrl: meta('link[rel="canonical"]') || location.href,
        imageUrl: meta('meta[property="og:image"]')
    });
})();
