document.body.setAttribute('data-guided', 'yes');
