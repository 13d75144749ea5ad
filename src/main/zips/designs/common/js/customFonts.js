var myCustomFonts = [];
